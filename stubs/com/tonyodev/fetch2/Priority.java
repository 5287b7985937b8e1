package com.tonyodev.fetch2;

/** Stand-in for the Fetch download library's Priority. */
public enum Priority { LOW, NORMAL, HIGH }
