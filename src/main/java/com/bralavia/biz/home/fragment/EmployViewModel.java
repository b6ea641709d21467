/*
 * Points template loading at BASE_URL plus home/offer, which is also the PrefsStore cache key, and
 * uses RefreshCache.offer to decide when to refetch.
 */
package com.bralavia.biz.home.fragment;

import com.bralavia.biz.home.base.BaseTemplateViewModel;
import com.bralavia.component.http.HttpConfig;
import com.bralavia.component.util.RefreshCache;

public class EmployViewModel extends BaseTemplateViewModel {

    @Override
    public void onInit() {
        super.onInit();
        refreshCache = RefreshCache.offer;
    }

    @Override
    protected String getRequestUrl() {
        return HttpConfig.BASE_URL + "home/offer";
    }
}
