package com.tonyodev.fetch2core;

/**
 * Stand-in for the Fetch download library's DownloadBlock: one part of a download.
 */
public interface DownloadBlock {
    long getDownloadedBytes();
}
