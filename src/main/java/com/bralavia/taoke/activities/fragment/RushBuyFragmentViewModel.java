/*
 * Fetches the goods of the time slot whose id is in the args as timeId and posts each successful
 * result to result for RushBuyFragment. A request runs on creation and on every loadData. No page
 * number is sent, so repeated calls fetch the same slot.
 */
package com.bralavia.taoke.activities.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.taoke.activities.model.RushBuyTopicResult;
import com.bralavia.taoke.base.BaseTaokeViewModel;

/**
 * Loads the goods of the time slot given as "timeId".
 */
public class RushBuyFragmentViewModel extends BaseTaokeViewModel {

    MutableLiveData<RushBuyTopicResult> result = new MutableLiveData<>();

    @Override
    public void onCreate() {
        super.onCreate();
        loadGoods();
    }

    @Override
    public void loadData() {
        loadGoods();
    }

    void loadGoods() {
        // The slot id is read from the args on every call, so each reload asks for the slot the
        // fragment was created with.
        api.getRushBuyTopic(getArgs().getLong("timeId"), new BizCallback<RushBuyTopicResult>(getMessageHost()) {
            @Override
            protected void onSuccessData(RushBuyTopicResult data) {
                result.setValue(data);
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }

            @Override
            protected boolean isLoadingVisible() {
                // The loading indicator shows only while nothing has been received yet; later
                // reloads run without it.
                return result.getValue() == null;
            }
        });
    }
}
