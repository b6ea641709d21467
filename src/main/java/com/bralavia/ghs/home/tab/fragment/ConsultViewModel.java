/*
 * Template view model for the consult tab, marked deprecated. It uses the consult refresh cache
 * and the apiHomeConsult cache key. When a post_question_success event arrives on the main thread,
 * it reloads from page 1.
 */
package com.bralavia.ghs.home.tab.fragment;

import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.util.StringUtil;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.home.tab.base.BaseTemplateViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ConsultViewModel extends BaseTemplateViewModel {

    @Override
    public void onCreate() {
        super.onCreate();
        refreshCache = RefreshCache.consult;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ActionEvent event) {
        if (event == null)
            return;
        if (StringUtil.isEqual("post_question_success", event.action)) {
            loadPage(1);
        }
    }


    @Override
    protected String cacheKey() {
        return "apiHomeConsult";
    }
}
