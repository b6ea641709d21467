/*
 * Permission names made by appending a suffix to AppConfig.PACKAGE_NAME, so they follow that
 * constant. For example, C2D_MESSAGE_PERMISSION is "com.bralavia.ghs.permission.C2D_MESSAGE".
 */
package com.bralavia.ghs;

public final class PushPermission {

  public static final class Names {
    public static final String MESSAGE_PERMISSION = AppConfig.PACKAGE_NAME + ".push.permission.MESSAGE";
    public static final String C2D_MESSAGE_PERMISSION = AppConfig.PACKAGE_NAME + ".permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE_PERMISSION = AppConfig.PACKAGE_NAME + ".permission.MIPUSH_RECEIVE";
  }
}
