/*
 * Loads a single message's detail from MessageRepository and publishes it in detailData, which
 * MessageDetailActivity observes to fill its views. The request is keyed by the msgId and msgType
 * page arguments and starts as soon as the view model is created. A later loadData call sends the
 * same request again.
 */
package com.bralavia.ghs.message;

import androidx.lifecycle.MutableLiveData;
import androidx.annotation.Nullable;

import com.miretor.btl.common.Toast2;
import com.bralavia.ghs.message.data.MessageRepository;
import com.bralavia.ghs.message.data.model.MessageDetail;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class MessageDetailViewModel extends BizViewModel {
    private MessageRepository repository = new MessageRepository();

    public MutableLiveData<MessageDetail> detailData = new MutableLiveData<>();

    /**
     * msgId and msgType are read from the page arguments and passed to fetchDetail unchanged.
     */
    public String getMsgId() {
        return getArgs().getString("msgId");
    }

    public String getMsgType() {
        return getArgs().getString("msgType");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting the load here means the detail screen needs no trigger of its own; it only has
        // to observe detailData.
        loadDetail();
    }

    @Override
    public void loadData() {
        loadDetail();
    }

    public void loadDetail() {
        // Each call sends a new request. A repeated call replaces detailData's value when its own
        // response succeeds.
        repository.fetchDetail(getMsgId(), getMsgType(), new BizCallback<MessageDetail>(getMessageHost()) {
            @Override
            protected boolean isLoadingVisible() {
                return true;
            }

            @Override
            protected void onSuccessData(@Nullable MessageDetail detail) {
                // A null detail is still published, and the activity's observer ignores it, so the
                // previous content stays on screen.
                detailData.setValue(detail);
            }

            @Override
            protected boolean interceptError(int errorCode, BizResponse response) {
                return false;
            }

            // The list view model returns null here, while this one returns
            // Toast2.loading().
            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.loading();
            }
        });
    }

    @Override
    protected void onCleared() {
    }
}
