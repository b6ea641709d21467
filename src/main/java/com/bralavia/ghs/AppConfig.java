/*
 * Fixed build constants for the release build of the publish channel. Environment2 checks CHANNEL,
 * and PushPermission builds its names from PACKAGE_NAME.
 */
package com.bralavia.ghs;

/**
 * Build constants of the app.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.bralavia.ghs";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "publish";
    public static final int VERSION_CODE = 130;
    public static final String VERSION_NAME = "1.3.0";
}
