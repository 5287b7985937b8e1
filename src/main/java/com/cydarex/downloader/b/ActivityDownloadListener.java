/*
 * Receives downloads that a WebView hands off and starts them once storage permission allows.
 * onDownloadStart logs the request, then asks PermissionHelper with a callback. Each path that
 * starts a download builds a DownloadDialog and passes it to DownloadStarter.startDownloadWithMeta
 * with the url, user agent, mime type and content disposition, and the file name is derived from
 * those.
 */
package com.cydarex.downloader.b;

import android.support.v4.app.FragmentActivity;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.cydarex.downloader.R;
import com.cydarex.downloader.b.a.DownloadStarter;
import com.cydarex.downloader.ui.DownloadDialog;
import com.cydarex.downloader.util.PermissionHelper;

import logging.core.Logger;
import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class ActivityDownloadListener implements DownloadListener {

    private FragmentActivity activity;

    public ActivityDownloadListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
        // contentLength is only logged; DownloadStarter never receives it.
        Logger.log(StringDecoder.decode("ScKit-2bfd6f762102fbe63ccdc8ed52b8ef65ea0a2e2d349e09988c23b7e02041236d", "ScKit-f3553d527b7fc969") + mimeType + StringDecoder.decode("ScKit-4110b879a39d7274beb509962cec3fa2", "ScKit-f3553d527b7fc969")+url + StringDecoder.decode("ScKit-012213b6d3a4ed37e4ef07407cafe257", "ScKit-f3553d527b7fc969")+ contentLength +StringDecoder.decode("ScKit-5f5aab82d5521f5e31b2f60b45e8d415", "ScKit-f3553d527b7fc969"));
        Logger.log(StringDecoder.decode("ScKit-c9b3fcd6efb352b44f478dd287373868", "ScKit-8a7e7dc9424cdffe") + userAgent);
        // A true result starts the download in the branch below; the callback covers outcomes
        // reported later: onGranted starts it the same way, and onDenied only shows a toast.
        if (PermissionHelper.requestPermission(activity, new PermissionHelper.PermissionCallback() {
            static {
                checkPkg();
            }

            // Looks up this anonymous class by its binary name when it is loaded, and ends the
            // process if the lookup throws.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . b . A c t i v i t y D o w n l o a d L i s t e n e r $ 1 ".replace(" ", ""));
                } catch (Exception ex) {
                    System.exit(0);
                }
            }

            @Override
            public void onGranted() {
                DownloadDialog dialog = DownloadDialog.create(activity, url, null);
                // A null dialog means no download is started; otherwise the dialog also serves as
                // the DownloadCallback that hears the outcome.
                if (dialog != null) DownloadStarter.startDownloadWithMeta(activity, url, userAgent, mimeType, contentDisposition, dialog);
            }

            @Override
            public void onDenied() {
                Toast.makeText(activity, R.string.toast_download_storagepermission_required, Toast.LENGTH_SHORT).show();
            }
        })) {
            DownloadDialog dialog = DownloadDialog.create(activity, url, null);
            if (dialog != null) DownloadStarter.startDownloadWithMeta(activity, url, userAgent, mimeType, contentDisposition, dialog);
        }
    }

    // Exits the app when this class is not found under its expected name
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . b . A c t i v i t y D o w n l o a d L i s t e n e r ".replace(" ", ""));
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        // Runs the class-name check once, when the class is initialized.
        checkPkg();
    }
}
