/*
 * Sends HTTP requests on a shared thread pool to learn what a url answers, and posts every result
 * back to the main thread through one Handler. fetch follows redirects itself up to a cap and
 * reports success or failure, while probe makes a single request and sorts its answer into one of
 * four observer callbacks. Both fill a DownloadResponse through ask, which opens one connection,
 * reads only the status and headers, and disconnects.
 */
package com.cydarex.downloader.b;

import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.cydarex.downloader.util.ResponseCodes;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks a server what a url answers, on a background thread; the answer comes on the main thread.
 * A web page (text/html) carries the web-page tag in place of its content disposition.
 */
public final class Downloader {
    /**
     * A cached pool starts threads as needed, so one slow request does not hold up the others.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * With this cap fetch makes at most 11 requests, one at each i from 0 to 10.
     */
    private static final int MAX_REDIRECTS = 10;

    public interface DownloadCallback {
        void onResponse(DownloadResponse response);

        void onFailure(DownloadResponse response);
    }

    public interface DownloadObserver {
        void onRedirect(DownloadResponse response);

        void onDownload(DownloadResponse response);

        void onBlocked(DownloadResponse response);

        void onUnhandled(DownloadResponse response);
    }

    public static class DownloadResponse {
        String url;
        int code;
        String mimeType;
        String contentDisposition;
        String errorMessage;
        String location;

        public String getUrl() {
            return url;
        }

        /**
         * The file name comes from the content disposition, else the url, with the mime type
         * choosing the extension.
         */
        public String getFileName() {
            return URLUtil.guessFileName(url, contentDisposition, mimeType);
        }

        public String getContentDisposition() {
            return contentDisposition;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        boolean isWebPage() {
            // A prefix test also matches values such as "text/html; charset=utf-8".
            return mimeType != null && mimeType.startsWith("text/html");
        }
    }

    private Downloader() {
    }

    /**
     * Follows redirects to the final answer: onResponse for a success, onFailure with a message
     * for an HTTP error or a failed connection.
     */
    public static void fetch(String url, String userAgent, String cookies, DownloadCallback callback) {
        executor.execute(() -> {
            DownloadResponse response = new DownloadResponse();
            response.url = url;
            try {
                for (int i = 0; ; i++) {
                    ask(response, userAgent, cookies);
                    // Location is followed only on a 3xx status, so a 201 carrying a Location ends
                    // the loop.
                    String location = response.code / 100 == 3 ? response.location : null;
                    if (location == null || i == MAX_REDIRECTS) break;
                    response.url = location;
                }
                // Any status of 300 and above is reported as a failure, including a 3xx left over
                // when the cap is hit and a 3xx with no Location.
                if (response.code >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    response.errorMessage = "HTTP " + response.code;
                    main.post(() -> callback.onFailure(response));
                    return;
                }
                // The page's own disposition is overwritten, which lets DownloadStarter stop on
                // the tagged value in place of saving a page.
                if (response.isWebPage()) response.contentDisposition = ResponseCodes.TAG_WEB_PAGE;
                main.post(() -> callback.onResponse(response));
            } catch (IOException e) {
                // response.url is the last url tried, so a failure after two redirects reports the
                // third address.
                response.errorMessage = message(e);
                main.post(() -> callback.onFailure(response));
            }
        });
    }

    /**
     * Asks once, without following: a redirect goes to onRedirect with its target, 401 and 403 to
     * onBlocked, a file to onDownload, and a web page or a failure to onUnhandled.
     */
    public static void probe(String url, String userAgent, DownloadObserver observer) {
        executor.execute(() -> {
            DownloadResponse response = new DownloadResponse();
            response.url = url;
            try {
                ask(response, userAgent, null);
            } catch (IOException e) {
                response.errorMessage = message(e);
                main.post(() -> observer.onUnhandled(response));
                return;
            }
            int code = response.code;
            // A 3xx with no Location skips this branch and the next two and ends in onUnhandled.
            if (code / 100 == 3 && response.location != null) {
                response.url = response.location;
                main.post(() -> observer.onRedirect(response));
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                main.post(() -> observer.onBlocked(response));
            } else if (code < HttpURLConnection.HTTP_MULT_CHOICE && !response.isWebPage()) {
                main.post(() -> observer.onDownload(response));
            } else {
                main.post(() -> observer.onUnhandled(response));
            }
        });
    }

    /**
     * Fills code, mime type and content disposition; and a redirect's target.
     */
    private static void ask(DownloadResponse response, String userAgent, String cookies) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(response.url).openConnection();
        try {
            // Redirects are turned off so each hop's status and Location can be read, letting
            // fetch count hops and probe report the target.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            if (cookies != null) connection.setRequestProperty("Cookie", cookies);
            response.code = connection.getResponseCode();
            response.mimeType = connection.getContentType();
            response.contentDisposition = connection.getHeaderField("Content-Disposition");
            String location = connection.getHeaderField("Location");
            response.location = location == null ? null : new URL(new URL(response.url), location).toString();
        } finally {
            // Runs even when reading the response throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    private static String message(IOException e) {
        // The host name is prefixed because that exception's message is usually just the bare
        // host.
        if (e instanceof UnknownHostException) return "Unknown host: " + e.getMessage();
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
