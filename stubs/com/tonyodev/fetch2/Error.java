/*
 * Supplies fixed Error constants, each holding a code number; with() copies one and attaches a
 * throwable and server response.
 */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;

/**
 * Stand-in for the Fetch download library's Error.
 */
public final class Error {
    public static final Error UNKNOWN = new Error(-1);
    public static final Error UNKNOWN_HOST = new Error(2);
    public static final Error CONNECTION_TIMED_OUT = new Error(3);
    public static final Error NO_NETWORK_CONNECTION = new Error(4);
    public static final Error FILE_NOT_CREATED = new Error(5);
    public static final Error FILE_NOT_FOUND = new Error(6);
    public static final Error FILE_ALLOCATION_FAILED = new Error(7);
    public static final Error REQUEST_NOT_SUCCESSFUL = new Error(8);

    private final int value;
    private final Throwable throwable;
    private final Downloader.Response response;

    private Error(int value) {
        this(value, null, null);
    }

    Error(int value, Throwable throwable, Downloader.Response response) {
        this.value = value;
        this.throwable = throwable;
        this.response = response;
    }

    Error with(Throwable throwable, Downloader.Response response) {
        return new Error(value, throwable, response);
    }

    public int getValue() {
        return value;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Downloader.Response getHttpResponse() {
        return response;
    }
}
