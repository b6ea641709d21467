package com.bralavia.component.umeng.buried;

import android.content.Context;

import java.util.Map;

/**
 * The fields of a page-visit event: where the user came from, the page, the user and the device.
 */
public interface PageBuried {
    Context getContext();

    String getModuleReferer();

    String getPageReferer();

    String getModule();

    String getPageName();

    String getPageTitle();

    String getUserId();

    String getDeviceId();

    String getPageUrl();

    Map<String, Object> getTrackingParams();
}
