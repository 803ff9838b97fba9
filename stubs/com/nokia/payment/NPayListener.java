// Stand-in for the Nokia in-app payment listener interface (com.nokia.payment).
// Written from how the game calls it; this is not the vendor's code.
package com.nokia.payment;

public interface NPayListener {

    void purchaseCompleted(PurchaseData data);

    void productDataReceived(ProductData[] products);
}
