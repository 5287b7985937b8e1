package com.tonyodev.fetch2;

/** Stand-in for the Fetch download library's NetworkType. */
public enum NetworkType { ALL, WIFI_ONLY }
