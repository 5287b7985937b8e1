package com.cydarex.downloader.base;

/**
 * A screen that may take a back press for itself before MainActivity moves focus or closes.
 */
public interface BackHandler {
    boolean consumesBackPress();
}
