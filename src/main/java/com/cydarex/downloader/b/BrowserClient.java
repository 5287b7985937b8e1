/*
 * WebViewClient for the app's browser that logs page events and decides, for each navigation,
 * whether the WebView loads the url itself. The String overload of shouldOverrideUrlLoading holds
 * that logic. While blockNavigation is set, every navigation is cancelled. On devices where
 * AmazonChecker.isAmazonDevice is true, the url is probed through Downloader, and the observer
 * either loads the response url or starts a download. On other devices, a url changed by
 * UrlUtils.rewrite is loaded in place of the original.
 */
package com.cydarex.downloader.b;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydarex.downloader.b.a.DownloadStarter;
import com.cydarex.downloader.ui.DownloadDialog;
import com.cydarex.downloader.util.AmazonChecker;
import com.cydarex.downloader.util.UrlUtils;

import java.util.Map;

import logging.core.Logger;
import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class BrowserClient extends WebViewClient {

    /**
     * Package-private; while true, every url reaching the String overload is dropped without
     * loading anything.
     */
    boolean blockNavigation = false;

    WebView webView;

    FragmentActivity activity;

    public BrowserClient(WebView webView, FragmentActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * Always loads into the WebView given to the constructor, not the view passed to a callback.
     */
    public void openUrl(String url){
        webView.loadUrl(url);
    }

    /**
     * 在网页载入完成的时候调用
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log(StringDecoder.decode("ScKit-3f0ea375746d554f183243edea2f5097", "ScKit-d5306a79ee2c4b25") + url);
    }

    /**
     * 在载入开始的时候调用
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log(StringDecoder.decode("ScKit-4ced58c101df1664ea1fadfd365708df", "ScKit-d5306a79ee2c4b25") + url);
    }

    /**
     * 在网络请求有错时候调用
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger.log(StringDecoder.decode("ScKit-5553a27f8bca4562c969839b366f1a31", "ScKit-d5306a79ee2c4b25") + error.toString());
    }

    /**
     * 是否重载本页面
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only logs the request headers; the platform's default implementation hands the url on to
        // the String overload below, so the routing there still applies.
        Logger.log(StringDecoder.decode("ScKit-dd60f7662597238a0e291def2b47f090054f3f7c0eaea31f5d36c4afeec603aa90615092c0f9f522ee4d288db2539435", "ScKit-d5306a79ee2c4b25"), new Object[0]);
        if (request.getRequestHeaders()!=null) {
            for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                Logger.log(StringDecoder.decode("ScKit-7e510baa72c5d6f5467f62a6656a9d5f", "ScKit-d5306a79ee2c4b25")+entry.getKey() + StringDecoder.decode("ScKit-91522e418f2e3ff4b0fa33a0a67731d5", "ScKit-d5306a79ee2c4b25")+entry.getValue());
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log(StringDecoder.decode("ScKit-dd60f7662597238a0e291def2b47f090adb2efda0a262e1ce6463ee90fe89ea7", "ScKit-d5306a79ee2c4b25")+url);
        // Returning true tells the WebView not to load the url.
        if (blockNavigation){
            Logger.log(StringDecoder.decode("ScKit-d5deadf918a4c7373cf55292cc7714d3", "ScKit-d5306a79ee2c4b25"), new Object[0]);
            return true;
        }else if (AmazonChecker.isAmazonDevice(activity)){
            String urlPart = UrlUtils.rewrite(url,true);
            if (url.equals(urlPart)){
                urlPart = url;
            }
            // The probe answers asynchronously through the observer, so the method returns true at
            // once, and any page shown afterwards comes from openUrl inside the observer.
            Downloader.probe(urlPart, webView.getSettings().getUserAgentString(), new Downloader.DownloadObserver() {
                static {
                    checkPkg();
                }

                // Same class-name check as below, here for this anonymous observer.
                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . b . B r o w s e r C l i e n t $ 1 ".replace(" ", ""));
                    } catch (Exception ex) {
                        System.exit(0);
                    }
                }

                @Override
                public void onRedirect (Downloader.DownloadResponse response ){
                    // Redirect, blocked and unhandled responses all end the same way: the response
                    // url is loaded in the WebView.
                    openUrl(response.getUrl());
                }

                @Override
                public void onDownload(Downloader.DownloadResponse response) {
                    // requestId is null, so DownloadStarter registers a new task; the download
                    // uses the response url, and the WebView's user agent.
                    DownloadDialog dialog = DownloadDialog.create(activity, response.getUrl(), null);
                    if (dialog != null) DownloadStarter.startDownloadFromResponse(activity, response.getUrl(), null, webView.getSettings().getUserAgentString(), response, dialog);
                }

                @Override
                public void onBlocked(Downloader.DownloadResponse response) {
                    openUrl(response.getUrl());
                }

                @Override
                public void onUnhandled(Downloader.DownloadResponse response) {
                    openUrl(response.getUrl());
                }
            });
            return true;
        }else{
            // If rewriting changes the url, the new one is loaded and the original cancelled; for
            // example, a url that rewrite returns unchanged falls through to false, and the
            // WebView loads it normally.
            String part = UrlUtils.rewrite(url, true);
            if (!url.equals(part)){
                openUrl(part);
                return true;
            }
            return false; //continue loading
        }
    }

    // Exits the app when this class is not found under its expected name
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . b . B r o w s e r C l i e n t ".replace(" ", ""));
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        // Runs the class-name check once, when the class is initialized.
        checkPkg();
    }
}
