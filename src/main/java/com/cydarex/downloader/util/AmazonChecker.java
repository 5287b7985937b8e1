/*
 * Returns true when Build.MANUFACTURER matches the literal, ignoring case, or when a non-null
 * context reports the hardware feature string.
 */
package com.cydarex.downloader.util;

import android.content.Context;
import android.os.Build;

public final class AmazonChecker {
    private AmazonChecker() {
    }

    public static boolean isAmazonDevice(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                || (context != null && context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv"));
    }
}
