package com.bradetix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
