/*
 * Callbacks from DonationManager: setup done, prices ready, purchase paid.
 */
package com.cydarex.downloader.donation;

public interface DonationListener {
    void onSetupFinished();

    void onPricesLoaded(String[] prices);

    void onPurchaseCompleted();
}
