package com.pelleno.itrackhockey;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pelleno.itrackhockey";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 207002;
    public static final String VERSION_NAME = "2.0.7";
}
