package com.bralavia.biz.home.base;

import android.arch.lifecycle.m;

import com.bralavia.biz.home.data.HomeRepository;
import com.bralavia.component.page.BizViewModel;

public abstract class BaseIndexViewModel extends BizViewModel {
    public m<Boolean> visibleLiveData = new m<>();
    protected HomeRepository repository = new HomeRepository();

    /**
     * Both show and hide go to visibleLiveData, and BaseTemplateFragment resets its page counter
     * on either value.
     */
    public void onShow() {
        visibleLiveData.b(true);
    }

    public void onHide() {
        visibleLiveData.b(false);
    }
}
