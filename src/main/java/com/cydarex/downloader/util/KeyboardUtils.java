package com.cydarex.downloader.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A device driven by keys: a hardware keyboard or a D-pad, as on a TV remote.
     */
    public static boolean hasHardwareKeyboard(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                || configuration.navigation == Configuration.NAVIGATION_DPAD;
    }

    /**
     * Lists in dialogs take at most two thirds of the screen's height.
     */
    public static int getMaxListHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels * 2 / 3;
    }
}
