/*
 * Shows a URL in a WebView, with a spinner while loading and an error panel with a retry button
 * when the main page fails. It also scrolls the page in response to remote-control style keys.
 * onCreateView uses the url and javascriptEnabled fields, which readArguments fills from a bundle
 * built by createArguments, so those fields must be set before the view is created. The loadFailed
 * flag is shared by the WebViewClient callbacks: onReceivedError sets it so that onPageFinished
 * leaves the page hidden, and the retry click clears it before reloading.
 */
package com.cydarex.downloader.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydarex.downloader.MainActivity;
import com.cydarex.downloader.R;
import com.cydarex.downloader.base.BaseFragment;

import logging.core.Logger;
import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class BaseWebViewFragment extends BaseFragment {

    protected String url;
    protected boolean javascriptEnabled = false;
    protected WebView webView;
    boolean loadFailed = false;

    /**
     * The keys "url" and "javascript" must match the ones that readArguments reads back.
     */
    public static Bundle createArguments(String url, boolean jsEnabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("javascript", jsEnabled);
        bundle.putString("url", url);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_webview, container, false);
        // Reset on each view creation, so a failure recorded for an earlier view cannot keep the
        // new page hidden.
        loadFailed = false;
        Logger.debug("Loading about url " + url);

        view.findViewById(R.id.about_progressBar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.about_layout_error).setVisibility(View.GONE);

        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(this.javascriptEnabled);
        // The page stays hidden behind the spinner until onPageFinished reveals it after a
        // successful load.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl(url);

        // Captured as finals so the callbacks below can still reach these views after onCreateView
        // has returned.
        final View errorView = view.findViewById(R.id.about_layout_error);
        final View progressView = view.findViewById(R.id.about_progressBar);


        webView.setWebViewClient(new WebViewClient() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . B a s e W e b V i e w F r a g m e n t $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug(StringDecoder.decode("ScKit-9ab8f498aba41147d3481fbfd65a48428dac672860fe0cb9299665a61f96069c",
                        "ScKit-52107c5dced49fcb"));
                // When onReceivedError has marked the load as failed, the error panel stays in
                // place and the page stays hidden.
                if (!loadFailed) {
                    errorView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // Focus moves to the fragment's root view, because that view carries the key
                    // listener set further down.
                    if (getView() != null)
                        getView().requestFocus();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.debug(StringDecoder.decode("ScKit-28b498304668388d1bb840fe2fd517388a5149b5a955e4233b85a17294650147",
                        "ScKit-52107c5dced49fcb"));
                // A failed sub-resource, such as one image, leaves the page as it is.
                if (!request.isForMainFrame()) return;
                // A new retry listener is attached on every failed page load. setOnClickListener keeps
                // only the latest one.
                loadFailed = true;
                // With no view, the panels are left as they are, but loadFailed stays true.
                if (getView() != null) {

                    errorView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    webView.setVisibility(View.INVISIBLE);
                    errorView.findViewById(R.id.btn_about_retry).setOnClickListener(new View.OnClickListener() {
                        static {
                            checkPkg();
                        }

                        public static void checkPkg() {
                            try {
                                Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . B a s e W e b V i e w F r a g m e n t $ 1 $ 1 ".replace(" ", ""));
                            } catch (Exception e) {
                                System.exit(0);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            Logger.debug(StringDecoder.decode("ScKit-eab3d4931da1b06f469210dd4b62a6ab953b9b3414417334196f1f29abe408e4",
                                    "ScKit-39e61ac59647fa8f"));
                            // Cleared before reloading so that the next onPageFinished reveals the
                            // page. The url used here is the fragment field, because onClick has
                            // no url parameter of its own.
                            loadFailed = false;
                            errorView.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                            webView.loadUrl(url);
                        }
                    });
                }
                super.onReceivedError(view, request, error);
            }
        });

        // Makes the root view focusable so it can take focus in onPageFinished and receive the key
        // events handled below.
        view.setFocusable(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . B a s e W e b V i e w F r a g m e n t $ 2 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.debug(StringDecoder.decode("ScKit-5d6e27416f2db5b0b9d9700999180b76",
                        "ScKit-96a9442a2ab6ff2f") + keyCode);
                // DPAD_DOWN and DPAD_UP: each press scrolls 50 px, and only while more content
                // exists in that direction. Both down and up events are consumed, so neither
                // reaches other handlers.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (webView.canScrollVertically(1)) {
                            webView.scrollBy(0, 50);
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (webView.canScrollVertically(-1)) {
                            webView.scrollBy(0, -50);
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        webView.pageUp(false);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        webView.pageDown(false);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((MainActivity) getActivity()).handleLeftKey();
                    }
                    return true;
                } else
                    return false;
            }
        });
        return view;
    }

    @Override
    public boolean onKeyPress(int keyCode) {
        Logger.debug("Fragment KeyPress " + keyCode);
        return super.onKeyPress(keyCode);
    }

    @Override
    public void readArguments(Bundle args) {
        this.url = args.getString("url");
        this.javascriptEnabled = args.getBoolean("javascript");
    }
}
