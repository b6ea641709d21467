/*
 * Loads one page of selectable reply users from ConsultRepository and publishes it on the
 * replyUsers LiveData that SelectReplyUserActivity observes. Each call sends its own request for
 * the given page number. On success the LiveData value is replaced by that page alone, and
 * combining pages is left to the observer.
 */
package com.bralavia.biz.consult;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.page.LoadingStyle;
import com.bralavia.biz.consult.data.ConsultRepository;
import com.bralavia.biz.consult.data.model.SelectUserInfo;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PageData;

public class SelectReplyViewModel extends BizViewModel {

    /**
     * Public so the activity can observe it. It holds only the last page delivered and has no
     * value until the first page arrives.
     */
    public MutableLiveData<PageData<SelectUserInfo>> replyUsers = new MutableLiveData<>();

    private ConsultRepository repository;

    public SelectReplyViewModel() {
        repository = new ConsultRepository();
    }

    @Override
    public void initData() {

    }

    public void loadReplyUsers(int page){
        repository.getReplyUsers(page, new BizCallback<PageData<SelectUserInfo>>(pageAction) {
            @Override
            protected void onSuccess(@Nullable PageData<SelectUserInfo> data) {
                // setValue is used here, so this success callback must be delivered on the main
                // thread.
                replyUsers.setValue(data);
            }

            @Override
            protected boolean onNetError() {
                return false;
            }

            @Override
            protected boolean onFail(int action, BizResponse response) {
                return false;
            }

            @Override
            protected LoadingStyle getLoadingStyle() {
                return null;
            }
        });
    }

    @Override
    protected void onClear() {

    }
}
