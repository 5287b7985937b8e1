/*
 * Wraps a WebView, a progress bar and a cursor overlay, all inflated from one layout, and turns
 * the overlay's cursor callbacks into WebView actions. A click becomes a synthetic touch down and
 * up pair. A direction press scrolls the page by a fixed step. Selected media and navigation keys
 * map to history, paging and zoom. A WebviewListener set through setClient can intercept keys,
 * urls and unhandled directions, and it receives page start, finish and error events. setActivity
 * installs the page client and download listener, so those page events reach the listener only
 * after it has run.
 */
package com.cydarex.downloader.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import logging.core.Logger;
import com.cydarex.downloader.R;
import com.cydarex.downloader.b.ActivityDownloadListener;
import com.cydarex.downloader.b.BrowserClient;
import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.progress.ProgressAnimation;
import com.cydarex.downloader.util.KeyboardUtils;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class CursorWebview extends FrameLayout {
    CursorOverlay overlay;
    WebView webView;
    FragmentActivity activity;
    BrowserClient webViewClient;
    /**
     * Scroll distance in pixels for each direction press; the 30 is replaced by a dimension
     * resource in setupViews when the overlay is present.
     */
    int scrollStep = 30;

    ProgressBar progressBar;
    int offsetX = 0;
    int offsetY = 0;

    static {
        // Runs at class load, before any constructor, and can end the whole process through
        // checkPkg.
        checkPkg();
    }

    public interface WebviewListener {
        void onFocusGained();
        boolean shouldOverrideUrl(String uri);
        void onUnhandledDirection(CursorOverlay.Direction dir);
        void onPageFinished2(String url);
        void onPageStarted2(String url, Bitmap icon);
        void onReceivedError2(WebResourceRequest request, WebResourceError error);
        void onCursorDrag(float dx, float dy);
        boolean onKeyIntercepted(int keyCode);
    }

    public CursorWebview(Context context) {
        super(context);
        setupViews();
    }

    public CursorWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public CursorWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public CursorWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    /**
     * Builds a class name by removing every space from the literal and loads it; if the lookup
     * throws, the process exits with status 0 instead of passing the error on.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . C u r s o r W e b v i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Every constructor calls this. The layout is inflated with attachToRoot false, so the tree is
     * fully configured before the addView at the end attaches it to this frame.
     */
    private void setupViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cursorwebview, this, false);
        progressBar = v.findViewById(R.id.progressBar);
        webView = v.findViewById(R.id.webView);
        overlay = v.findViewById(R.id.cursor_overlay);

        // Only the progress value is animated here; the bar's visibility is switched by the page
        // client that setActivity installs.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressAnimation.animateProgress(progressBar, newProgress);
            }
        });

        // Cursor handling and the resource scroll step are wired only when the layout provides an
        // overlay.
        if (overlay != null) {
            scrollStep = this.getResources().getDimensionPixelSize(R.dimen.browser_scrolling_step);

            overlay.setCursorListener(new CursorOverlay.CursorListener() {
                @Override
                public void onCursorClick(float x, float y) {
                    // Goes through the 500 ms throttle in tapAtThrottled, so rapid repeated clicks
                    // produce one tap.
                    tapAt(x, y, webView);
                }

                @Override
                public void onMotionEvent(MotionEvent ev) {
                    webView.dispatchTouchEvent(ev);
                }

                @Override
                public void onKeyEvent(int keyCode, KeyEvent ev) {
                    // forwards the event unchanged for the webview to process
                    webView.dispatchKeyEvent(ev);
                }

                @Override
                public void onKey(int keyCode) {
                    // Logs every intercepted key code before the listener gets a chance to consume
                    // it.
                    Logger.info(StringDecoder.decode("ScKit-4e1b139e47b9861a10da2b4ba0cd7cfd930370ccac5cdcc03f7f6ba0ef03cae5",
                            "ScKit-71c8e058f51fe02b") + keyCode);
                    // A listener returning true consumes the key, and none of the default actions
                    // below run.
                    if (listener != null)
                        if (listener.onKeyIntercepted(keyCode))
                            return;
                    // Key codes not listed here are ignored. Home and End pass true to pageUp and
                    // pageDown to jump to the top or bottom, while Page Up and Page Down move one
                    // page.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            webView.goForward();
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            webView.goBack();
                            break;
                        case KeyEvent.KEYCODE_PAGE_UP:
                            webView.pageUp(false);
                            break;
                        case KeyEvent.KEYCODE_MOVE_HOME:
                            webView.pageUp(true);
                            break;
                        case KeyEvent.KEYCODE_PAGE_DOWN:
                            webView.pageDown(false);
                            break;
                        case KeyEvent.KEYCODE_MOVE_END:
                            webView.pageDown(true);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            webView.zoomOut();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            webView.zoomIn();
                            break;
                    }
                }

                @Override
                public boolean onDirection(CursorOverlay.Direction dir) {
                    // Each direction scrolls only while the page can still move that way. For
                    // example, UP at the very top falls through to the listener. The cast requires
                    // the layout's webView to be a TVWebView, whose scrollByOffset is used because
                    // its scrollBy and scrollTo do nothing.
                    switch (dir) {
                        case LEFT:
                            if (webView.canScrollHorizontally(-1)) {
                                ((TVWebView)webView)
                                        .scrollByOffset(-scrollStep, 0);
                                return true;
                            }
                            break;
                        case RIGHT:
                            if (webView.canScrollHorizontally(1)) {
                                ((TVWebView)webView)
                                        .scrollByOffset(scrollStep, 0);
                                return true;
                            }
                            break;
                        case UP:
                            if (webView.canScrollVertically(-1)) {
                                ((TVWebView)webView)
                                        .scrollByOffset(0, -scrollStep);
                                return true;
                            }
                            break;
                        case DOWN:
                            if (webView.canScrollVertically(1)) {
                                ((TVWebView)webView)
                                        .scrollByOffset(0, scrollStep);
                                return true;
                            }
                            break;
                    }

                    // Reached when the page cannot scroll in the requested direction; returning
                    // false tells the overlay the direction was not consumed.
                    if (listener != null)
                        listener.onUnhandledDirection(dir);
                    return false;
                }

                @Override
                public void onCursorMove(float dx, float dy) {
                    if (listener != null) {
                        listener.onCursorDrag(dx, dy);
                    }
                }
            });
        }

        // Built-in zoom controls are enabled only when no hardware keyboard is detected.
        if (!KeyboardUtils.hasHardwareKeyboard(getContext())) {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
        }

        // Third-party cookie and mixed-content settings exist only from Lollipop on, so older
        // devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setNeedInitialFocus(false);

        // The cursor is drawn only while the WebView holds focus. The listener hears about gains
        // but not losses.
        getAllowedFocusView().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                overlay.setDrawCursor(hasFocus);
                if (hasFocus && listener != null)
                    listener.onFocusGained();
            }
        });

        // The JavaScript preference is read once here, so a later change to it does not affect an
        // existing view.
        boolean js = BrowserPrefs.isJavaScriptEnabled(getContext());
        webView.getSettings().setJavaScriptEnabled(js);
        Logger.debug(StringDecoder.decode("ScKit-129fd301023121ef7d652485345d631ed5880eb884ed4d5edef37b135edac0e4",
                "ScKit-a3d04a302ea7270e") + js);

        addView(v);
    }

    /**
     * Starts at construction time, so a click within 500 ms of creating the view is also dropped.
     */
    private long lastTapTime = System.currentTimeMillis();
    private void tapAt(float x, float y, View webView) {
        tapAtThrottled(x, y, webView, false);
    }
    // taps closer than 500 ms to the previous one are ignored
    private void tapAtThrottled(float x, float y, View webView, boolean throttled) {
        Logger.debug(StringDecoder.decode("ScKit-6a5075f5f14299b1b62c2b74653758746d19cdcf3ae14b377bdf0dd253a6de61",
                "ScKit-2ebf689936773d57"));
        // Example: with the last tap at t=1000, a click at t=1400 gives 400 < 500 and is ignored.
        // A click at t=1500 is sent and moves lastTapTime to 1500.
        if (System.currentTimeMillis() - lastTapTime < 500) {
            Logger.debug(StringDecoder.decode("ScKit-3914c9941d4b331e87c6f4774ab30523c18205ae35f92105bb46b068d6d03696",
                    "ScKit-2ebf689936773d57"));
            return;
        }
        lastTapTime = System.currentTimeMillis();
        // The down and up events are sent at the same point, one after the other, so the page sees
        // a single tap.
        sendTouch(webView, x, y, MotionEvent.ACTION_DOWN);
        sendTouch(webView, x, y, MotionEvent.ACTION_UP);
    }

    private void sendTouch(View webView, float x, float y, int type) {
        Logger.debug(StringDecoder.decode("ScKit-0cbe0bbd99f44b5105828e47de2e7e0c2ba067239f0791cb27da1b79457d44f0",
                "ScKit-2ebf689936773d57") + x
                + StringDecoder.decode("ScKit-0923506394bb02e4388f0131587e4523",
                "ScKit-2ebf689936773d57") + y
                + StringDecoder.decode("ScKit-57b1a7462a9cbff8d98fd21b27254c89",
                "ScKit-2ebf689936773d57") + type);
        // Uses the current uptime as the down time and uptime plus 1000 ms as the event time, with
        // meta state 0.
        webView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 1000, type, x, y, 0));
    }

    /**
     * The single view that owns focus. The focus listener, handleKeyEvent and setClient all go
     * through it, so changing it moves all three.
     */
    private View getAllowedFocusView() {
        return webView;
    }

    /**
     * Only down and up actions are forwarded to the overlay, and only while the WebView has focus;
     * anything else returns false so the caller can handle it.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (getAllowedFocusView().hasFocus()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return overlay.onKeyDown(event.getKeyCode(), event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                return overlay.onKeyUp(event.getKeyCode(), event);
            }
        }
        return false;
    }

    // ---------------- get/setters
    public FragmentActivity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * May be null; every callback checks before calling it.
     */
    WebviewListener listener;
    public void setActivity(FragmentActivity a) {
        activity = a;
        // Each call builds a new client bound to the given activity and replaces the previous one
        // on the WebView.
        webViewClient = new BrowserClient(webView, activity) {
            @Override
            public void openUrl(String url) {
                // Opens the url only when a listener exists and declines to override it. With no
                // listener set, openUrl does nothing.
                if (listener != null && !listener.shouldOverrideUrl(url)) {
                    super.openUrl(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onPageFinished2(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is reset to zero and shown on every page start, then hidden on finish or
                // error.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onPageStarted2(url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest r, WebResourceError e) {
                super.onReceivedError(view, r, e);
                progressBar.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onReceivedError2(r, e);
                }
            }

        };
        webView.setWebViewClient(webViewClient);
        // Downloads started by the page are handed to a listener built from the activity just set.
        webView.setDownloadListener(new ActivityDownloadListener(getActivity()));
    }

    /**
     * The listener is assigned before requesting focus, so a focus gain caused by this request
     * already reaches the new listener.
     */
    public void setClient(WebviewListener l) {
        listener = l;
        getAllowedFocusView().requestFocus();
    }
}
