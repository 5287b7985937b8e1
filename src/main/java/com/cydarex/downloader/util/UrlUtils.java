package com.cydarex.downloader.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * Url helpers for typed urls, links and file names.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * Trims the url and, when addScheme is set, puts "http://" before a url that has no scheme.
     */
    public static String formatUrl(String url, boolean addScheme) {
        if (url == null) return "";
        url = url.trim();
        if (addScheme && !url.contains("://")) url = "http://" + url;
        return url;
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Rewrites a link so the WebView can load it: surrounding spaces go and, when encodeSpaces is
     * set, inner spaces become %20. An unchanged link is returned as it came.
     */
    public static String rewrite(String url, boolean encodeSpaces) {
        String result = url.trim();
        if (encodeSpaces) result = result.replace(" ", "%20");
        return result.equals(url) ? url : result;
    }

    public static String getHost(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    public static String fileName(String url, String mimeType, String contentDisposition) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
