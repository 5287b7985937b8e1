package com.tonyodev.fetch2core;

/**
 * Stand-in for the Fetch download library's callback type.
 */
public interface Func<R> {
    void call(R result);
}
