package com.bralavia.ghs.message;

import androidx.lifecycle.MutableLiveData;
import androidx.annotation.Nullable;

import com.miretor.btl.loading.LoadingStyle;
import com.bralavia.ghs.message.data.MessageRepository;
import com.bralavia.ghs.message.data.model.MessageItem;
import com.bralavia.component.http.ApiCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PageData;

public class MessageViewModel extends BizViewModel {
    private MessageRepository repository = new MessageRepository();

    public MutableLiveData<PageData<MessageItem>> listData = new MutableLiveData<>();

    /**
     * Empty: the activity's autoRefresh asks for the first page.
     */
    @Override
    public void onInit() {
    }

    public void loadMessages(int pageIndex) {
        // Always fetches the "all" category. pageIndex is passed through unchanged, which is 1 on
        // a refresh or a later resume.
        repository.fetchMessages(pageIndex, "all", new ApiCallback<PageData<MessageItem>>(pageController) {
            @Override
            protected boolean showLoading() {
                return true;
            }

            @Override
            protected void deliver(@Nullable PageData<MessageItem> data) {
                listData.b(data);
            }

            @Override
            protected boolean onError(int errorCode, BizResponse response) {
                return false;
            }

            @Override
            protected LoadingStyle loadingStyle() {
                return null;
            }
        });
    }

    @Override
    protected void onRelease() {
    }
}
