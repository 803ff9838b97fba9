// Stand-in for the Nokia in-app payment purchase result (com.nokia.payment).
// Written from how the game calls it; this is not the vendor's code.
package com.nokia.payment;

public class PurchaseData {

    private final int status;
    private final String productId;

    public PurchaseData(int status, String productId) {
        this.status = status;
        this.productId = productId;
    }

    public int getStatus() {
        return status;
    }

    public String getProductId() {
        return productId;
    }
}
