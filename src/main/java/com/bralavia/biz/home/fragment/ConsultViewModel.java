/*
 * Points template loading at BASE_URL plus home/consult, which is also the PrefsStore cache key,
 * and uses RefreshCache.consult to decide when to refetch.
 */
package com.bralavia.biz.home.fragment;

import com.bralavia.biz.home.base.BaseTemplateViewModel;
import com.bralavia.component.http.HttpConfig;
import com.bralavia.component.util.RefreshCache;

public class ConsultViewModel extends BaseTemplateViewModel {

    @Override
    public void onInit() {
        super.onInit();
        refreshCache = RefreshCache.consult;
    }

    @Override
    protected String getRequestUrl() {
        return HttpConfig.BASE_URL + "home/consult";
    }
}
