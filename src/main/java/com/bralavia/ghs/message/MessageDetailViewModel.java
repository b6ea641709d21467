package com.bralavia.ghs.message;

import androidx.lifecycle.MutableLiveData;
import androidx.annotation.Nullable;

import com.miretor.btl.loading.LoadingStyle;
import com.bralavia.ghs.message.data.MessageRepository;
import com.bralavia.ghs.message.data.model.MessageDetail;
import com.bralavia.component.http.ApiCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class MessageDetailViewModel extends BizViewModel {
    private MessageRepository repository = new MessageRepository();

    public MutableLiveData<MessageDetail> detailData = new MutableLiveData<>();

    /**
     * msgId and msgType are read from the page arguments and passed to fetchDetail unchanged.
     */
    public String getMsgId() {
        return getArguments().getString("msgId");
    }

    public String getMsgType() {
        return getArguments().getString("msgType");
    }

    @Override
    public void onInit() {
        loadDetail();
    }

    public void loadDetail() {
        repository.fetchDetail(getMsgId(), getMsgType(), new ApiCallback<MessageDetail>(pageController) {
            @Override
            protected boolean showLoading() {
                return true;
            }

            @Override
            protected void deliver(@Nullable MessageDetail detail) {
                detailData.b(detail);
            }

            @Override
            protected boolean onError(int errorCode, BizResponse response) {
                return false;
            }

            // The list view model returns null here, while this one returns
            // LoadingStyle.defaultStyle().
            @Override
            protected LoadingStyle loadingStyle() {
                return LoadingStyle.defaultStyle();
            }
        });
    }

    @Override
    protected void onRelease() {
    }
}
