package com.ixvevo;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.ixvevo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "live";
    public static final int VERSION_CODE = 61;
    public static final String VERSION_NAME = "1.1.5";
    public static final boolean DEBUG = false;
}
