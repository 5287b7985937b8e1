package com.tonyodev.fetch2core;

/**
 * Stand-in for the Fetch download library's Downloader: only its server Response is used.
 */
public interface Downloader {
    final class Response {
        private final int code;

        public Response(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
