package com.bralavia.biz.home.fragment;

import com.bralavia.biz.home.base.BaseTemplateViewModel;
import com.bralavia.component.http.HttpConfig;
import com.bralavia.component.util.RefreshCache;

public class PromoteViewModel extends BaseTemplateViewModel {
    @Override
    public void onLoad() {
        super.onLoad();
        refreshCache = RefreshCache.promote;
    }

    @Override
    protected String getRequestUrl() {
        // Plain concatenation, so baseUrl must end with '/' for this path to join correctly.
        return HttpConfig.baseUrl + "home/promote";
    }
}
