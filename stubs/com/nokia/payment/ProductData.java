// Stand-in for the Nokia in-app payment product data class (com.nokia.payment).
// Written from how the game calls it; this is not the vendor's code.
package com.nokia.payment;

public class ProductData {
}
