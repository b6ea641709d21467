/*
 * Base view model for the home tabs: it records the show or hide state in visibleLiveData and
 * gives subclasses a shared HomeRepository for loading data.
 */
package com.bralavia.biz.home.base;

import android.arch.lifecycle.MutableLiveData;

import com.bralavia.biz.home.data.HomeRepository;
import com.bralavia.component.page.BizViewModel;

public abstract class BaseIndexViewModel extends BizViewModel {
    public MutableLiveData<Boolean> visibleLiveData = new MutableLiveData<>();
    protected HomeRepository repository = new HomeRepository();

    public void onShow() {
        visibleLiveData.setValue(true);
    }

    public void onHide() {
        visibleLiveData.setValue(false);
    }
}
