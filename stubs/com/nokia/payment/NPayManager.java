// Stand-in for the Nokia in-app payment manager (com.nokia.payment).
// Written from how the game calls it; this is not the vendor's code.
// Billing stand-in that answers UNPAID: it never calls the listener and cannot report a purchase.
package com.nokia.payment;

import javax.microedition.midlet.MIDlet;

public class NPayManager {

    private final MIDlet midlet;
    private NPayListener listener;

    public NPayManager(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** Stored only; this stand-in never calls it. */
    public void setNPayListener(NPayListener listener) {
        this.listener = listener;
    }
}
