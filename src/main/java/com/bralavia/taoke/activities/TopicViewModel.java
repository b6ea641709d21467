/*
 * Loads one page of topic results at a time and publishes each through topicResult, with a title
 * from the "pageTitle" argument or a default chosen by "pageType". The page counter is
 * package-visible, and TopicActivity resets and advances it. loadTopics simply requests whatever
 * page the counter holds.
 */
package com.bralavia.taoke.activities;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.taoke.activities.model.TopicResult;
import com.bralavia.taoke.base.BaseTaokeViewModel;

public class TopicViewModel extends BaseTaokeViewModel {

    MutableLiveData<String> title = new MutableLiveData<>();
    MutableLiveData<TopicResult> topicResult = new MutableLiveData<>();
    // the loading placeholder is only shown until the first result arrives
    private boolean firstLoad = true;

    long page = 1;

    private int getPageType() {
        // Bundle.getInt returns 0 when the key is missing.
        return getArgs().getInt("pageType");
    }

    @Override
    public void loadData() {
        loadTopics();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String pageTitle = getArgs().getString("pageTitle");
        if (StringUtil.isEmpty(pageTitle)) {
            // Only types 2, 3, 6 and 7 have a default, and any other type leaves the title as
            // read.
            switch (getPageType()) {
                case 2:
                    pageTitle = "AI购";
                    break;
                case 3:
                    pageTitle = "值得买";
                    break;
                case 6:
                    pageTitle = "今日上新";
                    break;
                case 7:
                    pageTitle = "潮流范";
                    break;
            }
        }
        title.setValue(pageTitle);
        loadTopics();
    }

    public void loadTopics() {
        api.getTopic(page, getPageType(), new BizCallback<TopicResult>(getMessageHost()) {
            @Override
            protected void onSuccessData(TopicResult data) {
                onData(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return firstLoad ? Toast2.loading() : null;
            }

            @Override
            protected boolean isLoadingVisible() {
                return firstLoad;
            }

            @Override
            protected boolean interceptError(int bizStatus, BizResponse model) {
                return false;
            }

            protected void onData(TopicResult result) {
                // A null first page shows the empty state and leaves firstLoad set, so the next
                // attempt shows the loader again; a null result for a later page is still posted.
                if (result == null && page == 1) {
                    getMessageHost().showEmpty();
                    return;
                }

                topicResult.setValue(result);

                firstLoad = false;
            }
        });

    }

}
