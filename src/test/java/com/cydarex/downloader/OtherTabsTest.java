/*
 * Robolectric tests for the screens at navigation positions 3 to 6: files, settings, donation and
 * help. The files test creates real files in the download directory and drives the list with
 * clicks and key presses. The settings test types into the folder dialog. The donation test
 * scripts the billing stub's prices and paid state. The help test plays WebViewClient callbacks by
 * hand. BillingClient keeps its state in static fields, so endBillingState clears it after every
 * test.
 */
package com.cydarex.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.webkit.WebViewClient.ERROR_HOST_LOOKUP;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import billing.BillingClient;

import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.util.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * FocusableWebView is installed as the WebView shadow, and the help test reads its pageDowns and
 * pageUps counters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FocusableWebView.class)
public class OtherTabsTest {

    /**
     * Creates an empty file, with any missing parent folders, and sets its last-modified time in
     * milliseconds so the test controls the sort order.
     */
    private static File file(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(modified);
        return f;
    }

    private static String name(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.textView_listitem_file_name)).getText().toString();
    }

    @After
    public void endBillingState() {
        BillingClient.resetForTest();
    }

    @Test
    public void filesTabListsNewestFirstOpensAndDeletes() throws Exception {
        MainActivity activity = TestSupport.start();
        File dir = FileUtils.getDownloadDirectory(activity);
        // Last-modified times rise from old to mid to new, so newest first gives new.txt, mid.txt,
        // old.txt.
        File old = file(dir, "old.txt", 1_000_000_000_000L);
        file(dir, "mid.txt", 1_200_000_000_000L);
        // new.txt sits in a subfolder, so the expected count of three shows that files in
        // subfolders are listed too.
        file(new File(dir, "sub"), "new.txt", 1_500_000_000_000L);
        TestSupport.clickNavigation(activity, 3);
        ViewGroup rows = activity.findViewById(R.id.recyclerView_files);
        assertEquals(3, rows.getChildCount());
        assertEquals("new.txt", name(rows, 0));
        assertEquals("old.txt", name(rows, 2));

        // Row 2 is old.txt, and clicking it is expected to start a VIEW intent typed text/plain.
        rows.getChildAt(2).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());

        // Long-clicking row 1 (mid.txt) is expected to remove it once the posted work has run,
        // leaving new.txt and old.txt.
        rows.getChildAt(1).performLongClick();
        TestSupport.idle();
        assertEquals(2, rows.getChildCount());
        // With focus on the navigation list, MENU is expected to delete nothing, so the count
        // stays at two.
        activity.findViewById(R.id.listView_navigation).requestFocus();
        TestSupport.key(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(2, rows.getChildCount());

        // Row 1 is now old.txt, so DEL must delete the file on disk. DEL on the last remaining row
        // then leaves the list empty and shows the empty-state text.
        rows.getChildAt(1).requestFocus();
        TestSupport.key(activity, KeyEvent.KEYCODE_DEL);
        assertFalse(old.exists());
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).requestFocus();
        TestSupport.key(activity, KeyEvent.KEYCODE_DEL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_files_empty).getVisibility());
    }

    /**
     * Clicks the given row of the current PreferenceFragmentCompat list and runs the posted work
     * so that any dialog it opens exists.
     */
    private static void clickSetting(MainActivity activity, int row) {
        ((PreferenceFragmentCompat) activity.getCurrentFragment()).getListView().getChildAt(row).performClick();
        TestSupport.idle();
    }

    /**
     * Opens the folder setting at row 0, types the name and confirms with the left dialog button.
     */
    private static void saveFolder(MainActivity activity, String folder) {
        clickSetting(activity, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_settings_folder)).setText(folder);
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        TestSupport.idle();
    }

    @Test
    public void settingsSaveFolderAndJavaScriptWarning() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set to 29 only inside try and the previous value is
        // restored in finally. Without that, later tests in the same run would see 29.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            MainActivity activity = TestSupport.start();
            TestSupport.clickNavigation(activity, 4);
            saveFolder(activity, "Mine");
            assertEquals("Mine", BrowserPrefs.getSaveFolder(activity));
            // Saving the folder is expected to create the download directory, not just store the
            // name.
            assertTrue(FileUtils.getDownloadDirectory(activity).isDirectory());

            // Earlier toasts are cleared so the toast read below can only come from the second
            // save.
            ShadowToast.reset();
            // A plain file named taken at the storage root blocks that folder name. The save must
            // be refused with a toast and the stored folder left unchanged.
            file(FileUtils.getStorageRootDir(activity), "taken", 0);
            saveFolder(activity, "taken");
            assertEquals(activity.getString(R.string.error_settings_invalid_path), ShadowToast.getTextOfLatestToast());
            assertFalse("taken".equals(BrowserPrefs.getSaveFolder(activity)));

            // Row 1 opens the JavaScript warning dialog. Nothing confirms it, so JavaScript is
            // expected to stay off.
            clickSetting(activity, 1);
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_message);
            assertEquals(activity.getString(R.string.settings_dialog_js_warning_message), message.getText().toString());
            assertFalse(BrowserPrefs.isJavaScriptEnabled(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void donationIsAnsweredUnpaidUntilTheStoreSaysPaid() {
        MainActivity activity = TestSupport.start();
        // Prices go into the billing stub's static map after start but before the donation screen
        // opens.
        BillingClient.setPriceForTest("donation_1", "1 X");
        BillingClient.setPriceForTest("donation_2", "2 X");
        BillingClient.setPriceForTest("donation_4", "4 X");
        TestSupport.clickNavigation(activity, 5);
        assertEquals("2 X", ((TextView) activity.findViewById(R.id.donation_button2)).getText().toString());
        assertFalse("4 X".equals(((TextView) activity.findViewById(R.id.donation_button4)).getText().toString()));

        // donation_1 is not marked paid, so the stub answers unpaid on the main looper. idle
        // delivers that answer, and no toast is expected.
        activity.findViewById(R.id.donation_button1).performClick();
        TestSupport.idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // Marking donation_2 paid before the click makes the stub answer paid, and the thanks
        // toast is expected.
        BillingClient.setPaidForTest("donation_2");
        activity.findViewById(R.id.donation_button2).performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.donation_thanks), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A fixed request for the help asset. Only isForMainFrame varies, and it decides whether an
     * error replaces the page.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("file:///android_asset/help.html"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * An error carrying ERROR_HOST_LOOKUP, the code for a host name that could not be resolved.
     */
    private static WebResourceError hostLookupError() {
        return new WebResourceError() {
            public int getErrorCode() { return ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host lookup"; }
        };
    }

    @Test
    public void helpPageLoadsAndRetriesAfterAnError() {
        MainActivity activity = TestSupport.start();
        TestSupport.clickNavigation(activity, 6);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(activity.getString(R.string.help_url), shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the test ends the load itself by calling the
        // client's onPageFinished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, activity.getString(R.string.help_url));
        ViewGroup page = (ViewGroup) webView.getParent();
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The web view comes after the progress bar in the same parent, so it is drawn above it.
        assertTrue(page.indexOfChild(webView) > page.indexOfChild(activity.findViewById(R.id.about_progressBar)));
        assertEquals(View.GONE, activity.findViewById(R.id.about_progressBar).getVisibility());
        ((ViewGroup) activity.findViewById(R.id.content_container)).getChildAt(0).requestFocus();
        // With the content container's first child focused, PAGE_DOWN sent through the activity is
        // expected to page the web view down exactly once and never up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
        FocusableWebView shadow = Shadow.extract(webView);
        assertEquals(1, shadow.pageDowns);
        assertEquals(0, shadow.pageUps);
        // An error for a subresource must leave the page shown, while the same error for the main
        // frame must show the error layout.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), hostLookupError());
        assertEquals(View.GONE, activity.findViewById(R.id.about_layout_error).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), hostLookupError());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.about_layout_error).getVisibility());
        // Loading about:blank first means the final check passes only if the retry button loads
        // help_url again.
        webView.loadUrl("about:blank");
        activity.findViewById(R.id.btn_about_retry).performClick();
        assertEquals(activity.getString(R.string.help_url), shadowOf(webView).getLastLoadedUrl());
    }
}
