package com.fendatec.haowai.android;

public final class BuildConfig {

    /** Whether builds in debug mode. */
    public static final boolean DEBUG = true;
}
