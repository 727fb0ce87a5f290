package com.dalnodor.duluxshop;

/**
 * Written once in place of the one an Android build would generate.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
