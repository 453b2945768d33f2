package com.telvanix.klj;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
