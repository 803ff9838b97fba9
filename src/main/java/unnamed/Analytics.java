package unnamed;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

/**
 * Sends page views to the analytics server for the account of gaTracker, off the caller's thread;
 * a page view that cannot be sent is dropped.
 */
public final class Analytics implements Runnable {

    public final Tracker gaTracker;
    private String page;

    public Analytics(String accountId) {
        gaTracker = new Tracker(accountId);
    }

    public final void trackPageView(String page) {
        // Each call starts its own thread, so the caller never waits on the network.
        this.page = page;
        new Thread(this).start();
    }

    public final void run() {
        HttpConnection connection = null;
        try {
            AnalyticsRequest request = new PageViewRequest(page).buildRequest();
            request.setParameter("utmac", gaTracker.getId());
            connection = Sprite.openConnection(request.buildUrl());
            // Reading the response code is what sends the request; the body is never read.
            connection.getResponseCode();
        } catch (Exception e) {
            System.out.println("Page view not sent: " + e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
