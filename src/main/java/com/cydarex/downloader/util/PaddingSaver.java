package com.cydarex.downloader.util;

import android.view.View;

/**
 * Keeps a view's padding so it can be put back after fullscreen.
 */
public class PaddingSaver {
    private int left, top, right, bottom;

    public void savePadding(View view) {
        left = view.getPaddingLeft();
        top = view.getPaddingTop();
        right = view.getPaddingRight();
        bottom = view.getPaddingBottom();
    }

    public void restorePadding(View view) {
        view.setPadding(left, top, right, bottom);
    }
}
