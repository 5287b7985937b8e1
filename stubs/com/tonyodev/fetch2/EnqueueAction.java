package com.tonyodev.fetch2;

/** Stand-in for the Fetch download library's EnqueueAction. */
public enum EnqueueAction { REPLACE_EXISTING, DO_NOT_ENQUEUE_IF_EXISTING }
