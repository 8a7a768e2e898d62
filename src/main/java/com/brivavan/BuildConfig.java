package com.brivavan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
