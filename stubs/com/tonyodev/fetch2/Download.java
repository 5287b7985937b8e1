package com.tonyodev.fetch2;

/**
 * Stand-in for the Fetch download library's Download: its id, downloaded bytes and total bytes
 * (-1 when unknown).
 */
public interface Download {
    int getId();

    long getDownloaded();

    long getTotal();
}
