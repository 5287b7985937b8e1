package com.cydarex.downloader.util;

/**
 * The tag that a web-page answer carries in place of a content disposition: such an answer is
 * shown in the browser rather than downloaded.
 */
public final class ResponseCodes {
    public static final String TAG_WEB_PAGE = "tag:web-page";

    private ResponseCodes() {
    }

    public static boolean isTaggedValue(String value) {
        return TAG_WEB_PAGE.equals(value);
    }
}
