/*
 * Each navigation entry carries the string resource id of its title, read through getTitle. getAll
 * returns values(), which is a new array in declaration order on every call.
 */
package com.cydarex.downloader.ui.navigation;

import com.cydarex.downloader.R;

/**
 * The entries of the navigation list, in the order they are shown.
 */
public enum NavigationItem {
    HOME(R.string.navigation_home),
    BROWSER(R.string.navigation_browser),
    FAVORITES(R.string.navigation_favorites),
    FILES(R.string.navigation_files),
    SETTINGS(R.string.navigation_settings),
    DONATIONS(R.string.navigation_donations),
    HELP(R.string.navigation_help);

    private final int title;

    NavigationItem(int title) {
        this.title = title;
    }

    public static NavigationItem[] getAll() {
        return values();
    }

    public int getTitle() {
        return title;
    }
}
