/*
 * Loads the user's score pages through ScoreRepository and publishes each response on scoreData.
 * loadData and retry both start from page 1, and nothing is requested while the user is logged
 * out.
 */
package com.bralavia.biz.score;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.loading.LoadingStyle;
import com.bralavia.biz.score.data.ScoreRepository;
import com.bralavia.biz.score.data.model.ScoreData;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class MyScoreViewModel extends BizViewModel {

    private ScoreRepository repository;

    public MutableLiveData<ScoreData> scoreData = new MutableLiveData<ScoreData>();

    /**
     * Cleared on the first successful response, so only requests made before then get the created
     * loading style; later requests pass null.
     */
    private boolean isFirstLoad = true;

    public MyScoreViewModel() {
        repository = new ScoreRepository();
    }

    @Override
    protected void retry() {
        loadScore(1);
    }

    @Override
    public void loadData() {
        loadScore(1);
    }

    public void loadScore(int page) {
        // Returns without publishing, so the activity's observer is not called for a logged-out
        // user.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        repository.fetchScore(page, new BizCallback(toaster) {
            @Override
            protected boolean shouldShowLoading() {
                return true;
            }

            @Override
            protected void onSuccess(@Nullable Object data) {
                handleScore((ScoreData) data);
            }

            @Override
            protected boolean handleError(int errCode, BizResponse bizResponse) {
                return false;
            }

            @Override
            protected LoadingStyle getLoadingStyle() {
                return isFirstLoad ? LoadingStyle.create() : null;
            }

            protected void handleScore(@Nullable ScoreData data) {
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                scoreData.setValue(data);
            }
        });
    }
}
