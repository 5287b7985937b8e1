package com.cydarex.downloader.util;

import java.util.Currency;
import java.util.Locale;

public final class LocaleUtil {
    private LocaleUtil() {
    }

    /**
     * True where the euro is the local currency, so the euro labels fit.
     */
    public static boolean isDefaultCurrency() {
        return "EUR".equals(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
    }
}
