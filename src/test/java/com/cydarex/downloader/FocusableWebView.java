package com.cydarex.downloader;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's WebView has no engine to size it or take focus for it; this lets it measure,
 * lay out and take focus as a View does, as a device's WebView does, and counts page moves, so the cursor's key handling runs.
 */
@Implements(WebView.class)
public class FocusableWebView extends ShadowWebView {
    @RealObject
    private WebView real;
    int pageUps;
    int pageDowns;

    @Implementation
    protected boolean pageUp(boolean top) {
        pageUps++;
        return true;
    }

    @Implementation
    protected boolean pageDown(boolean bottom) {
        pageDowns++;
        return true;
    }

    @Implementation
    protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return reflector(ViewReflector.class, real).requestFocus(direction, previouslyFocusedRect);
    }

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        reflector(ViewReflector.class, real).onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewReflector.class, real).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        boolean requestFocus(int direction, Rect previouslyFocusedRect);

        @Direct
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
