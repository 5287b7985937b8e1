package com.cydarex.downloader.b.a;

import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.cydarex.downloader.b.DownloadRegistry;
import com.cydarex.downloader.b.DownloadTask;
import com.cydarex.downloader.b.Downloader;
import com.cydarex.downloader.download.DownloadLauncher;
import com.cydarex.downloader.download.DownloadListener2;
import com.cydarex.downloader.util.FileUtils;
import com.cydarex.downloader.util.NetworkUtil;
import com.cydarex.downloader.util.ResponseCodes;
import com.cydarex.downloader.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;
import text.protection.strings.runtime.internal.decoding.StringDecoder;

/**
 * Entry points for starting a download. All three public methods lead into startDownloadInternal,
 * which either fetches the response first or hands the task to DownloadLauncher.
 */
public class DownloadStarter {

    /**
     * A DownloadCallback that will be notified depending on the status of the download.
     */
    public interface DownloadCallback {
        /**
         * Called when the content disposition is a tagged value and no download is started
         */
        void onAlreadyDownloaded();
        /**
         * Called with the failure message, or with the task id once the download is handed over
         */
        void onFailedMessage(String message);
        /**
         * Called with an error code when no network is available
         */
        void onFailedCode(int code);
    }

    /**
     * Attempts to start a download for the provided URL.
     *
     * @param activity The activity from which the download is being started
     * @param baseUrl The url to download the file from
     * @param callback An optional callback that should be notified what the result of starting
     * the download would be
     */
    public static void startDownload(
            FragmentActivity activity,
            String baseUrl,
            DownloadCallback callback) {
        String contentDisposition = null;
        String userAgent = null;
        String mimeType = null;
        // mimeType and contentDisposition are both null here, so the file name is derived from the
        // url with no metadata.
        String fileName = UrlUtils.fileName(baseUrl, mimeType, contentDisposition);
        String requestId = null;
        // notify false together with a null contentDisposition sends this call down the fetch
        // path.
        boolean notify = false;
        startDownloadInternal(activity,baseUrl,requestId,fileName,userAgent,mimeType,contentDisposition,notify,callback);
    }

    /**
     * Attempts to start a download from a known download response.
     *
     * @param activity The activity from which the download is being started
     * @param baseUrl The originally requested url; the download itself uses the response's url
     * @param requestId Id of an already registered download task, or null
     * @param userAgent The user agent that requested the download, or null
     * @param response The download response
     * @param callback An optional callback
     */
    public static void startDownloadFromResponse(
            FragmentActivity activity,
            String baseUrl,
            String requestId,
            String userAgent,
            Downloader.DownloadResponse response,
            DownloadCallback callback
    ) {
        String fileName = response.getFileName();
        String contentDisposition = response.getContentDisposition();
        String mimeType = response.getMimeType();
        // notify true avoids the fetch path even when the response has no content disposition, so
        // a fetched response is not fetched again.
        boolean notify = true;
        // The response url is what gets downloaded; baseUrl is not passed on from here.
        startDownloadInternal(activity,response.getUrl(),requestId,fileName,userAgent,mimeType,contentDisposition,notify,callback);
    }

    /**
     * Attempts to start a download for the provided URL.
     *
     * @param activity The activity from which the download is being started
     * @param baseUrl The url to download the file from
     * @param userAgent The user agent that requested the download, or null
     * @param mimeType The mime type of the file being downloaded
     * @param contentDisposition The content disposition of the file, if any
     * @param callback An optional callback
     */
    public static void startDownloadWithMeta(
            FragmentActivity activity,
            String baseUrl,
            String userAgent,
            String mimeType,
            String contentDisposition,
            DownloadCallback callback
    ) {
        String fileName = UrlUtils.fileName(baseUrl, mimeType, contentDisposition);
        String requestId = null;
        boolean notify = false;
        startDownloadInternal(activity,baseUrl,requestId,fileName,userAgent,mimeType,contentDisposition,notify,callback);
    }

    static void startDownloadInternal(
            FragmentActivity activity,
            String baseUrl,
            String requestId,
            String fileName,
            String userAgent,
            String mimeType,
            String contentDisposition,
            boolean notify,
            DownloadCallback callback
    ) {
        // A tagged content disposition ends the call before any task is created or the network is
        // checked. The only signal is onAlreadyDownloaded.
        if (contentDisposition != null && ResponseCodes.isTaggedValue(contentDisposition)){
            if (callback!=null)callback.onAlreadyDownloaded();
            return;
        }

        Logger.log(StringDecoder.decode("ScKit-0ab32f32f2bea90971e4fb7745eeb4f8afaf0cb63330c23382713c315d964d48", "ScKit-a4d067c5b6dc9c7a"), new Object[]{baseUrl});
        String cookies = CookieManager.getInstance().getCookie(baseUrl);
        Logger.log(StringDecoder.decode("ScKit-a73706b6cd8b77691dd2425906688eee", "ScKit-a4d067c5b6dc9c7a"), new Object[]{cookies != null});

        DownloadTask task;
        // Without a requestId, a new task is created and registered. With one, the registered task
        // is reused, and the call stops if that task is active.
        if (requestId == null) {
            task = new DownloadListener2(activity, null, baseUrl, null);
            DownloadRegistry.getInstance().add(task);
            task.getId();
            Logger.log(StringDecoder.decode("ScKit-41ff8724fb339f1c69be5b27de645585fa2966f59783e7b9650df51ffb44e1051d69da6471b3dc2f02027961699c3a23", "ScKit-a4d067c5b6dc9c7a"), new Object[]{baseUrl});
        } else {
            task = DownloadRegistry.getInstance().findById(requestId);
            if (task.isActive()) {
                Logger.log(StringDecoder.decode("ScKit-c6267dc145d2f1967a5f69ccfbd85828eb76bcd7310bc0c610487b4d5c6bb7a1", "ScKit-a4d067c5b6dc9c7a"), new Object[0]);
                return;
            }
        }
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(activity);

        if (!hasNetwork) {
            // -98 is stored on the task and passed to onFailedCode. Nothing is fetched or saved.
            task.setErrorCode(-98);
            if (callback!=null)callback.onFailedCode(-98);
            Logger.log(StringDecoder.decode("ScKit-7422a162f2a5e22d2b49b2023a0354a90c1a77fe8571c90e3047f76af61aa322", "ScKit-a4d067c5b6dc9c7a"), new Object[0]);

        } else if (contentDisposition == null && !notify) {
            // An empty url returns without any callback, and the task stays registered.
            if (TextUtils.isEmpty(baseUrl)) {
                return;
            }
            // The fetch reports back asynchronously. On success, the task id becomes the response
            // url, and this method runs again through startDownloadFromResponse with that id and
            // notify true, which reaches the save branch.
            Downloader.fetch(baseUrl, userAgent, cookies, new Downloader.DownloadCallback() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . b . a . D o w n l o a d S t a r t e r $ 1 ".replace(" ", ""));
                    } catch (Exception ex) {
                        System.exit(0);
                    }
                }

                @Override
                public void onResponse(Downloader.DownloadResponse response) {
                    Logger.log(StringDecoder.decode("ScKit-03f6790f9f0a505768e42b9e94abed90e408a9308b30897b3f09632c0be50340", "ScKit-1d0e500162973d45"), new Object[]{response.getUrl()});
                    task.setId(response.getUrl());
                    startDownloadFromResponse(activity, baseUrl, task.getId(), userAgent, response, callback);
                }

                @Override
                public void onFailure(Downloader.DownloadResponse response) {
                    Logger.log(StringDecoder.decode("ScKit-03f6790f9f0a505768e42b9e94abed90887b42cb8cc51a05e74abed02d05090e", "ScKit-1d0e500162973d45"), new Object[]{response.getErrorMessage()});
                    // On failure, the task id is set to the error message, and the callback
                    // receives the same message.
                    task.setId(response.getErrorMessage());
                    if (callback != null) {
                        callback.onFailedMessage(response.getErrorMessage());
                    }
                }
            });
            // This is logged right after the fetch is issued, before its result arrives.
            Logger.log(StringDecoder.decode("ScKit-3c95f2d804e1d32a930b0a4caeea9814572655d41bed5849f03885fada372482", "ScKit-a4d067c5b6dc9c7a"), new Object[0]);
        } else {
            //normal download
            List headers = new ArrayList<>();
            if (cookies != null) {
                headers.add(Pair.create(StringDecoder.decode("ScKit-9f905418d6cad433f20984be2cc6a53b", "ScKit-a4d067c5b6dc9c7a"), cookies));
            }
            if (userAgent!=null) {
                headers.add(Pair.create(StringDecoder.decode("ScKit-0f47077f34f2dc0d058477a4bc9d229e", "ScKit-a4d067c5b6dc9c7a"), userAgent));
            }
            // The path is resolved against the activity before the handoff. DownloadLauncher
            // receives the task id, the url and this path.
            final String realPath = FileUtils.resolvePath(activity, fileName);

            DownloadLauncher.companion.startDownload(activity, task.getId(), baseUrl, realPath);
            // Here onFailedMessage carries the task id, which is the handoff signal described on
            // DownloadCallback.
            if (callback!=null) callback.onFailedMessage(task.getId());
            Logger.log(StringDecoder.decode("ScKit-629567adcdab51a73c46f3a6dabfed42afaf0cb63330c23382713c315d964d48", "ScKit-a4d067c5b6dc9c7a"), new Object[0]);
        }
    }

    // Exits the app when this class is not found under its expected name
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . b . a . D o w n l o a d S t a r t e r ".replace(" ", ""));
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        // Runs the name check the first time this class is loaded; a failed lookup exits the
        // process.
        checkPkg();
    }
}
