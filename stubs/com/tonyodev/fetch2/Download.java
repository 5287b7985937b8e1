package com.tonyodev.fetch2;

/**
 * Stand-in for the Fetch download library's Download (a: id, h: downloaded bytes, i: total bytes,
 * -1 when unknown).
 */
public interface Download {
    int a();

    long h();

    long i();
}
