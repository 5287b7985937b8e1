package com.cydarex.downloader.donation;

import android.app.Activity;

import billing.BillingClient;

import java.util.Map;

/**
 * The six donation products in the app store. Prices are asked for once the billing client is
 * ready; a purchase that the store reports paid is thanked through the listener.
 */
public final class DonationManager {
    static final String[] SKUS = {"donation_1", "donation_2", "donation_3", "donation_4", "donation_5", "donation_6"};
    private static final DonationManager instance = new DonationManager();

    private final BillingClient client = new BillingClient();
    private DonationListener listener;

    private DonationManager() {
    }

    public static DonationManager getInstance() {
        return instance;
    }

    public void setListener(DonationListener listener) {
        this.listener = listener;
    }

    /**
     * Connects first when needed: onSetupFinished then asks again. Prices are handed on in the
     * products' order, up to the first product that has none.
     */
    public void queryPrices() {
        if (!client.isReady()) {
            client.startConnection(() -> {
                if (listener != null) listener.onSetupFinished();
            });
            return;
        }
        client.queryPrices(SKUS, (Map<String, String> found) -> {
            int count = 0;
            while (count < SKUS.length && found.get(SKUS[count]) != null) count++;
            String[] prices = new String[count];
            for (int i = 0; i < count; i++) prices[i] = found.get(SKUS[i]);
            if (listener != null) listener.onPricesLoaded(prices);
        });
    }

    public void purchase(Activity activity, int index) {
        client.launchPurchase(activity, SKUS[index], (sku, paid) -> {
            if (paid && listener != null) listener.onPurchaseCompleted();
        });
    }
}
