/*
 * Loads the home popup from HomeRepository when initData runs and publishes it on popupLiveData,
 * which HomeActivity observes to queue the popup dialog.
 */
package com.bralavia.biz.home;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.stl.util.StringUtils;
import com.bralavia.biz.home.data.HomeRepository;
import com.bralavia.biz.home.data.model.PopupInfo;
import com.bralavia.component.http.ApiCallback;
import com.bralavia.component.page.BizViewModel;

public class HomeViewModel extends BizViewModel {

    private HomeRepository repository = new HomeRepository();

    /**
     * Receives a value only when the popup is non-null and has a non-empty imageUrl.
     */
    public MutableLiveData<PopupInfo> popupLiveData = new MutableLiveData<>();

    @Override
    public void initData() {
        loadPopup();

    }

    @Override
    protected void release() {

    }

    /**
     * The repository result is cast to PopupInfo, so a value of another type would fail in
     * onSuccess.
     */
    private void loadPopup() {
        repository.load(new ApiCallback() {
            @Override
            protected void onSuccess(@Nullable Object data) {
                handlePopup((PopupInfo) data);
            }

            protected void handlePopup(@Nullable PopupInfo data) {
                // Empty or missing results leave the LiveData untouched, so observers see no
                // change rather than null.
                if (data != null && StringUtils.isNotEmpty(data.imageUrl)) {
                    popupLiveData.setValue(data);
                }
            }
        });
    }
}
