/*
 * Reads and writes app settings as static calls on the default SharedPreferences of the given
 * context: JavaScript on or off, the save folder, whether the browser confirmation is skipped, and
 * whether the JavaScript warning was accepted. Each setter writes with apply, so the write to disk
 * happens in the background while later reads in the same process already see the new value. The
 * class cannot be instantiated, and each call looks up the preferences again.
 */
package com.cydarex.downloader.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

/**
 * The one store of the settings that Settings, the browser and downloads read, kept in the
 * default SharedPreferences. JavaScript is kept under the key of the Settings check box.
 */
public final class BrowserPrefs {
    private static final String KEY_JAVASCRIPT = StringDecoder.decode("ScKit-b108f07c05762dc6b4aaede051766728", "ScKit-518e5501027fe260");
    private static final String DEFAULT_FOLDER = StringDecoder.decode("ScKit-fb3ff0b69935ef56cf503451159f3bc3", "ScKit-518e5501027fe260");
    private static final String KEY_SAVE_FOLDER = "save_folder";
    private static final String KEY_SKIP_CONFIRM = "skip_browser_confirm";
    private static final String KEY_JS_WARNING_ACCEPTED = "js_warning_accepted";

    private BrowserPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isJavaScriptEnabled(Context context) {
        // JavaScript counts as off until a value has been stored.
        return prefs(context).getBoolean(KEY_JAVASCRIPT, false);
    }

    public static void setJavascriptEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_JAVASCRIPT, enabled).apply();
    }

    public static String getSaveFolder(Context context) {
        // With no folder stored, DEFAULT_FOLDER is returned but not written back, so the stored
        // value stays absent until setSaveFolder runs.
        return prefs(context).getString(KEY_SAVE_FOLDER, DEFAULT_FOLDER);
    }

    public static void setSaveFolder(Context context, String folder) {
        prefs(context).edit().putString(KEY_SAVE_FOLDER, folder).apply();
    }

    public static boolean isSkipConfirm(Context context) {
        // The confirmation counts as shown (false) until the user chooses to skip it.
        return prefs(context).getBoolean(KEY_SKIP_CONFIRM, false);
    }

    public static void setSkipConfirm(Context context, boolean skip) {
        prefs(context).edit().putBoolean(KEY_SKIP_CONFIRM, skip).apply();
    }

    public static void setJsWarningAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_JS_WARNING_ACCEPTED, accepted).apply();
    }
}
