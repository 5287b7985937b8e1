package billing;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app store's billing client. It is not the store: it knows no prices and
 * answers every purchase unpaid. Only a test's own call to {@link #setPaidForTest} or
 * {@link #setPriceForTest} changes that.
 */
public final class BillingClient {
    public interface PricesListener {
        void onPrices(Map<String, String> prices);
    }

    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean paid);
    }

    private static final Set<String> paid = new HashSet<>();
    private static final Map<String, String> prices = new HashMap<>();
    private boolean connected;

    public void startConnection(Runnable onReady) {
        connected = true;
        onReady.run();
    }

    public boolean isReady() {
        return connected;
    }

    public void queryPrices(String[] skus, PricesListener listener) {
        Map<String, String> found = new HashMap<>();
        for (String sku : skus) if (prices.containsKey(sku)) found.put(sku, prices.get(sku));
        listener.onPrices(found);
    }

    public void launchPurchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseResult(sku, paid.contains(sku));
    }

    public static void setPaidForTest(String sku) {
        paid.add(sku);
    }

    public static void setPriceForTest(String sku, String price) {
        prices.put(sku, price);
    }
}
