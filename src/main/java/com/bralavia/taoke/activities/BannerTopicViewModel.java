/*
 * Fetches the goods for one banner and publishes the title, the header image address and the
 * result through LiveData for the activity. onCreate fills the title and image from the page
 * arguments and starts the first request, and both loadData and a pull-to-refresh go through
 * loadBanner. The last successful result is kept so that only the first load shows the loading
 * placeholder and indicator.
 */
package com.bralavia.taoke.activities;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.taoke.activities.model.BannerTopicResult;
import com.bralavia.taoke.base.BaseTaokeViewModel;

public class BannerTopicViewModel extends BaseTaokeViewModel {

    MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    MutableLiveData<String> imageLiveData = new MutableLiveData<>();
    MutableLiveData<BannerTopicResult> resultLiveData = new MutableLiveData<>();
    /**
     * Stays null until the first non-null response. While it is null, each request shows
     * Toast2.loading() and the loading indicator. After that, refreshes run silently.
     */
    private BannerTopicResult result;

    private long getBannerId() {
        // Bundle.getLong gives 0 when the "bannerId" argument is absent, so the request then uses
        // id 0.
        return getArgs().getLong("bannerId");
    }

    @Override
    public void loadData() {
        loadBanner();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleLiveData.setValue(getArgs().getString("bannerTitle"));
        imageLiveData.setValue(getArgs().getString("bannerImage"));

        loadBanner();
    }

    public void loadBanner() {
        api.getBannerGoods(getBannerId(), new BizCallback<BannerTopicResult>(getMessageHost()) {
            @Override
            protected void onSuccessData(BannerTopicResult data) {
                handleResult(data);
            }

            @Override
            protected boolean interceptError(int errorCode, BizResponse response) {
                // Returning false leaves every error code to BizCallback's own handling.
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return BannerTopicViewModel.this.result == null ? Toast2.loading() : null;
            }

            protected void handleResult(BannerTopicResult result) {
                // A null payload shows the empty state, and the previous result and list stay
                // untouched.
                if (result == null) {
                    getMessageHost().showEmpty();
                } else {
                    BannerTopicViewModel.this.result = result;
                    resultLiveData.setValue(result);
                }
            }

            @Override
            protected boolean isLoadingVisible() {
                return BannerTopicViewModel.this.result == null;
            }
        });
    }

}
