/*
 * A WebView whose scrollBy and scrollTo overrides do nothing. Scrolling happens only through
 * scrollToDirect and scrollByOffset, which CursorWebview calls for direction presses.
 */
package com.cydarex.downloader.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TVWebView extends WebView {
    static {
        checkPkg();
    }

    public TVWebView(Context context) {
        super(context);
    }

    public TVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TVWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TVWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Loads this class by its own name with the spaces removed, and exits the process if that
     * throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . T V W e b V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // noop
    }

    @Override
    public void scrollTo(int x, int y) {
        // noop
    }

    /**
     * Calls the superclass scrollTo directly, bypassing the no-op override above.
     */
    public void scrollToDirect(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Adds the offsets to the current scroll position; for example, scrollY 200 with y 30 scrolls
     * to 230.
     */
    public void scrollByOffset(int x, int y) {
        scrollToDirect(x+getScrollX(), y+getScrollY());
    }
}
