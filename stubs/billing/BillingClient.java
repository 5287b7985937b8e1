package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app store's billing client. It is not the store: it knows no prices and
 * answers every purchase unpaid. Only a test's own call to {@link #setPaidForTest} or
 * {@link #setPriceForTest} changes that, until the test ends it with {@link #resetForTest}.
 * Like the store, it answers later, on the main looper.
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
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    public void startConnection(Runnable onReady) {
        connected = true;
        main.post(onReady);
    }

    public boolean isReady() {
        return connected;
    }

    public void queryPrices(String[] skus, PricesListener listener) {
        Map<String, String> found = new HashMap<>();
        for (String sku : skus) if (prices.containsKey(sku)) found.put(sku, prices.get(sku));
        main.post(() -> listener.onPrices(found));
    }

    public void launchPurchase(Activity activity, String sku, PurchaseListener listener) {
        boolean isPaid = paid.contains(sku);
        main.post(() -> listener.onPurchaseResult(sku, isPaid));
    }

    public static void setPaidForTest(String sku) {
        paid.add(sku);
    }

    public static void setPriceForTest(String sku, String price) {
        prices.put(sku, price);
    }

    public static void resetForTest() {
        paid.clear();
        prices.clear();
    }
}
