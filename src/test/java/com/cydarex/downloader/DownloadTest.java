/*
 * Robolectric tests of downloads started from the home screen's URL field, checked through the
 * status text of the latest dialog and the files written. Each test runs against a LocalServer.
 * The error cases cover an HTTP error, a save folder that leaves the storage root, no network, and
 * the codes a DownloadListener2 keeps for Fetch errors.
 */
package com.cydarex.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydarex.downloader.b.DownloadRegistry;
import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.download.DownloadListener2;
import com.cydarex.downloader.ui.b;
import com.cydarex.downloader.util.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private LocalServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = TestSupport.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Types the URL into the home field and presses the download button, then idles so the dialog
     * or focus change is in place.
     */
    private void downloadFromHome(String url) {
        EditText field = activity.findViewById(R.id.urlText);
        field.setText(url);
        activity.findViewById(R.id.downloadButton).performClick();
        TestSupport.idle();
    }

    /**
     * Null while the latest dialog has no status line, so waitFor keeps polling instead of
     * failing.
     */
    private static String status() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView status = dialog.findViewById(R.id.textView_download_status);
        return status == null ? null : status.getText().toString();
    }

    /**
     * Formats the expected string with the given arguments, such as the saved file's relative
     * path, and waits until the status shows exactly that text.
     */
    private String waitForStatus(int resId, Object... args) {
        String expected = activity.getString(resId, args);
        TestSupport.waitFor(() -> expected.equals(status()));
        return expected;
    }

    @Test
    public void homeDownloadsAFileIntoTheSaveFolder() throws Exception {
        // The saved bytes must equal LocalServer.FILE, the file must sit under the app's external
        // files directory, and the progress bar must end determinate.
        downloadFromHome(server.url("/stream.bin"));
        File file = new File(FileUtils.getDownloadDirectory(activity), "stream.bin");
        waitForStatus(R.string.download_status_done, FileUtils.getRelativePath(file));
        assertArrayEquals(LocalServer.FILE, Files.readAllBytes(file.toPath()));
        assertTrue(file.getPath().startsWith(activity.getExternalFilesDir(null).getPath()));
        assertFalse(((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progressBar_download)).isIndeterminate());
    }

    @Test
    public void webPageOffersTheBrowserThroughTheConfirmDialog() {
        // A web page is not downloaded: a confirm dialog with a browser checkbox appears, and its
        // left button switches to fragment b with the page loaded in its WebView.
        downloadFromHome(server.url("/page"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_dialog_browser_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        TestSupport.idle();
        assertTrue(activity.getCurrentFragment() instanceof b);
        assertEquals(server.url("/page"), shadowOf(((android.webkit.WebView) activity.findViewById(R.id.webView))).getLastLoadedUrl());
    }

    @Test
    public void invalidUrlOnlyFocusesTheField() {
        // An empty URL opens no dialog and only moves focus to the field.
        downloadFromHome("");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.findViewById(R.id.urlText).hasFocus());
    }

    @Test
    public void errorsShowInTheDialog() {
        // A 404 answer shows the error message filled with "HTTP 404".
        downloadFromHome(server.url("/missing"));
        waitForStatus(R.string.download_error_message, "HTTP 404");

        // A save folder of "../outside" must give the file error and write nothing above the
        // storage root.
        BrowserPrefs.setSaveFolder(activity, "../outside");
        downloadFromHome(server.url("/file.bin"));
        waitForStatus(R.string.download_error_file);
        assertFalse(new File(FileUtils.getStorageRootDir(activity), "../outside/file.bin").exists());

        // With no active network info the download must stop with the no-network message.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        downloadFromHome(server.url("/file.bin"));
        waitForStatus(R.string.download_error_no_network);
    }

    @Test
    public void fetchErrorsKeepTheirOwnCode() {
        // Paired by index: UNKNOWN_HOST must leave -99 and FILE_NOT_CREATED 1001 as the task's
        // error code.
        String[] urls = {"http://a.test/x", "http://b.test/x"};
        Error[] errors = {Error.UNKNOWN_HOST, Error.FILE_NOT_CREATED};
        int[] codes = {-99, 1001};
        for (int i = 0; i < urls.length; i++) {
            // Each task is added to the registry before onError; the Download passed in carries
            // the same id, 7, as the task, with 0 bytes and a total of -1.
            DownloadListener2 task = new DownloadListener2(activity, null, urls[i], 7);
            DownloadRegistry.getInstance().add(task);
            task.onError(new Download() {
                public int getId() { return 7; }
                public long getDownloaded() { return 0; }
                public long getTotal() { return -1; }
            }, errors[i], null);
            assertEquals(codes[i], task.getErrorCode());
        }
    }
}
