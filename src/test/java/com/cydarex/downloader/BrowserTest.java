/*
 * Robolectric tests of the browser tab: loading typed and clicked URLs, history, the page menu,
 * downloads started by the WebView and the key-driven cursor. Each test starts a LocalServer and
 * MainActivity, then switches to the browser tab. Results are read through the WebView shadow's
 * last loaded URL, the URL field, the stored preferences and favorites, and the latest dialog.
 * TestSupport.idle and waitFor let posted and background work finish before the assertions run.
 */
package com.cydarex.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.data.Favorite;
import com.cydarex.downloader.data.FavoriteStore;
import com.cydarex.downloader.ui.components.CursorOverlay;
import com.cydarex.downloader.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The FocusableWebView shadow lets the WebView measure, lay out and take focus, which the cursor
 * test's edge checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FocusableWebView.class)
public class BrowserTest {
    private LocalServer server;
    private MainActivity activity;
    private WebView webView;
    private EditText urlText;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = TestSupport.start();
        // Switches to navigation entry 1; only after this do the webView and urlText lookups find
        // the browser's views.
        TestSupport.clickNavigation(activity, 1);
        webView = activity.findViewById(R.id.webView);
        urlText = activity.findViewById(R.id.urlText);
    }

    @After
    public void tearDown() {
        // Closes the server that each test opened in setUp.
        server.close();
    }

    private String lastUrl() {
        // The shadow records the URL of the last load call, so this shows what the app asked the
        // WebView to open, not what a page rendered.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void key(int keyCode) {
        TestSupport.key(activity, keyCode);
    }

    /**
     * Idles so the menu dialog is shown before its rows are read, and again so the row's action
     * has run when the caller asserts; rows count from the top of the recyclerView_menu children.
     */
    private void clickMenuRow(int row) {
        TestSupport.idle();
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_menu);
        rows.getChildAt(row).performClick();
        TestSupport.idle();
    }

    @Test
    public void browserLoadsUrlsAndRunsItsMenu() {
        urlText.setText(server.url("/page"));
        activity.findViewById(R.id.button_browserfragment_go).performClick();
        assertEquals(server.url("/page"), lastUrl());
        urlText.setText("127.0.0.1/typed");
        urlText.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("http://127.0.0.1/typed", lastUrl());

        // With two history entries, back and forward are checked through the URL field, which
        // follows the page shown.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/first");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/second");
        activity.findViewById(R.id.button_browserfragment_back).performClick();
        assertEquals("http://127.0.0.1/first", urlText.getText().toString());
        activity.findViewById(R.id.button_browserfragment_forward).performClick();
        assertEquals("http://127.0.0.1/second", urlText.getText().toString());

        // MENU opens the page menu with the WebView focused; its row 0 opens the favorite dialog,
        // which saves the current URL, here the second entry, under the typed name.
        webView.requestFocus();
        key(KeyEvent.KEYCODE_MENU);
        clickMenuRow(0);
        Dialog favoriteDialog = ShadowDialog.getLatestDialog();
        ((EditText) favoriteDialog.findViewById(R.id.editText_favorite_name)).setText("Typed");
        favoriteDialog.findViewById(R.id.btn_dialog_left).performClick();
        assertTrue(FavoriteStore.getInstance().getFavorites().contains(new Favorite("Typed", "http://127.0.0.1/second")));

        // After /page is loaded, help menu row 1 then row 0 load the favorite saved above, so the
        // last URL goes back to the second entry.
        urlText.setText(server.url("/page"));
        activity.findViewById(R.id.button_browserfragment_go).performClick();
        activity.findViewById(R.id.button_browserfragment_help).performClick();
        clickMenuRow(1);
        clickMenuRow(0);
        assertEquals("http://127.0.0.1/second", lastUrl());

        // Row 2 flips JavaScript; comparing with the value read first makes the check hold
        // whichever way the preference started, and the change must reach both the preference and
        // the live WebView settings.
        boolean js = BrowserPrefs.isJavaScriptEnabled(activity);
        activity.findViewById(R.id.button_browserfragment_help).performClick();
        clickMenuRow(2);
        assertEquals(!js, BrowserPrefs.isJavaScriptEnabled(activity));
        assertEquals(!js, webView.getSettings().getJavaScriptEnabled());

        // Row 4 toggles fullscreen: the first use hides the navigation and the top bar, the second
        // brings the navigation back.
        activity.findViewById(R.id.button_browserfragment_help).performClick();
        clickMenuRow(4);
        assertEquals(View.GONE, activity.findViewById(R.id.navigation_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_browser_top).getVisibility());
        activity.findViewById(R.id.button_browserfragment_help).performClick();
        clickMenuRow(4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_container).getVisibility());

        // Row 3 is expected to show a dialog that holds an image view.
        activity.findViewById(R.id.button_browserfragment_help).performClick();
        clickMenuRow(3);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imageView_dialog) != null);
    }

    @Test
    public void linkClicksFollowTheClientRules() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False lets the WebView load a plain link itself; a link with a space is taken over and
        // loaded with the space encoded as %20.
        assertFalse(client.shouldOverrideUrlLoading(webView, server.url("/page")));
        assertTrue(client.shouldOverrideUrlLoading(webView, server.url("/a b")));
        assertEquals(server.url("/a%20b"), lastUrl());

        // With the manufacturer set to Amazon even a plain link is taken over and loaded by the
        // app, which happens later, hence waitFor.
        ShadowBuild.setManufacturer("Amazon");
        assertTrue(client.shouldOverrideUrlLoading(webView, server.url("/page")));
        TestSupport.waitFor(() -> server.url("/page").equals(lastUrl()));
        // A link to a file is taken over as a download: the test waits for the full file in the
        // download directory and a dialog with a status line.
        assertTrue(client.shouldOverrideUrlLoading(webView, server.url("/file.bin")));
        File file = new File(FileUtils.getDownloadDirectory(activity), "file.bin");
        TestSupport.waitFor(() -> file.length() == LocalServer.FILE.length && ShadowDialog.getLatestDialog().findViewById(R.id.textView_download_status) != null);
    }

    @Test
    public void webViewDownloadKeepsItsContentDisposition() {
        // The file is named from the content disposition, named.bin, not from the URL's last
        // segment.
        shadowOf(webView).getDownloadListener().onDownloadStart(server.url("/file.bin"), "agent",
                "attachment; filename=\"named.bin\"", "application/octet-stream", LocalServer.FILE.length);
        File file = new File(FileUtils.getDownloadDirectory(activity), "named.bin");
        String done = activity.getString(R.string.download_status_done, FileUtils.getRelativePath(file));
        TestSupport.waitFor(() -> done.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_download_status)).getText().toString()));
        assertEquals(LocalServer.FILE.length, file.length());

        // A download from /moved, with a length of 0, must end with the failed status.
        shadowOf(webView).getDownloadListener().onDownloadStart(server.url("/moved"), "agent",
                "attachment; filename=\"moved.bin\"", "application/octet-stream", 0);
        String failed = activity.getString(R.string.download_error_failed);
        TestSupport.waitFor(() -> failed.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_download_status)).getText().toString()));
    }

    @Test
    public void cursorMovesClicksAndLeavesOnlyFromTheEdge() throws Exception {
        CursorOverlay overlay = activity.findViewById(R.id.cursor_overlay);
        List<Integer> touches = new ArrayList<>();
        // The listener records each action and returns false, since add returns true, so the
        // WebView still gets the events.
        webView.setOnTouchListener((v, e) -> touches.add(e.getAction()) && false);
        webView.requestFocus();
        float x = overlay.getCursorX();
        // Each DPAD_RIGHT moves the cursor 20 pixels.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(x + 20, overlay.getCursorX(), 0.01);

        // The center key must reach the WebView as two touch events; the test pauses 600 ms before
        // pressing it.
        Thread.sleep(600);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, touches.size());

        // Up keys move the cursor while it is below the top edge and focus stays on the WebView;
        // only one more press at the edge hands focus to the URL field.
        while (overlay.getCursorY() > 0) {
            key(KeyEvent.KEYCODE_DPAD_UP);
            assertTrue(webView.hasFocus());
        }
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(urlText.hasFocus());

        // The same holds at the bottom edge, the last pixel row being height - 1, where focus goes
        // to the navigation list.
        webView.requestFocus();
        while (overlay.getCursorY() < overlay.getHeight() - 1) key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.findViewById(R.id.listView_navigation).hasFocus());

        int menus = ShadowDialog.getShownDialogs().size();
        // A drag over the overlay, down at x 10, moves to 30 and 50, up at 70, all at y 10, must
        // show exactly one more dialog.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10 + 20 * i, 10, 0));
        TestSupport.idle();
        assertEquals(menus + 1, ShadowDialog.getShownDialogs().size());
    }
}
