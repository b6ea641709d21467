/*
 * Fetches pages of the "all" message list from MessageRepository and publishes each result in
 * listData. MessageActivity observes listData and passes each value to loadPaged together with its
 * adapter. Nothing is requested at creation; page 1 comes from loadData or from the activity's
 * refresh and resume calls, and later pages come from loadMoreData.
 */
package com.bralavia.ghs.message;

import androidx.lifecycle.MutableLiveData;
import androidx.annotation.Nullable;

import com.miretor.btl.common.Toast2;
import com.bralavia.ghs.message.data.MessageRepository;
import com.bralavia.ghs.message.data.model.MessageItem;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PagedList;

public class MessageViewModel extends BizViewModel {
    private MessageRepository repository = new MessageRepository();

    public MutableLiveData<PagedList<MessageItem>> listData = new MutableLiveData<>();

    /**
     * Empty: the activity's autoRefresh asks for the first page.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void loadData() {
        // A generic reload always restarts from the first page rather than the activity's current
        // page.
        loadMessages(1);
    }

    public void loadMessages(int pageIndex) {
        // Always fetches the "all" category. pageIndex is passed through unchanged, which is 1 on
        // a refresh or a later resume.
        repository.fetchMessages(pageIndex, "all", new BizCallback<PagedList<MessageItem>>(getMessageHost()) {
            @Override
            protected boolean isLoadingVisible() {
                return true;
            }

            @Override
            protected void onSuccessData(@Nullable PagedList<MessageItem> data) {
                // Each success replaces listData's value with only the page just fetched, and a
                // null result is published as is. Merging pages into the list is left to the
                // activity's loadPaged.
                listData.setValue(data);
            }

            @Override
            protected boolean interceptError(int errorCode, BizResponse response) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }
        });
    }

    @Override
    protected void onCleared() {
    }
}
