/*
 * Fetches invitable users one page at a time. loadUsers calls ConsultApi.loadSolvers with the
 * requested page. On success it sets the returned PagedList as the new value of userList, which
 * SelectReplyUserActivity observes. Errors are not intercepted here, because interceptError
 * returns false.
 */
package com.bralavia.ghs.consult;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.consult.data.ConsultApi;
import com.bralavia.ghs.consult.data.model.SelectUserInfo;

public class SelectReplyViewModel extends BizViewModel
{
    private ConsultApi repository;

    /**
     * Holds only the latest page's PagedList; each successful load replaces the value rather than
     * appending to it.
     */
    public MutableLiveData<PagedList<SelectUserInfo>> userList = new MutableLiveData<>();

    public SelectReplyViewModel()
    {
        repository = new ConsultApi();
    }

    public void loadUsers(int page)
    {
        repository.loadSolvers(page,new BizCallback<PagedList<SelectUserInfo>>(getMessageHost())
        {
            @Override
            protected void onSuccessData(PagedList<SelectUserInfo> pagedList)
            {
                userList.setValue(pagedList);
            }

            @Override
            protected boolean interceptError(int code, BizResponse response)
            {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder()
            {
                // No placeholder toast is shown while the list loads, unlike the answer and post
                // screens, which use a loading toast.
                return null;
            }

            @Override
            protected boolean isLoadingVisible()
            {
                return false;
            }
        });
    }

    @Override
    public void loadData()
    {

    }

    @Override
    public void onCleared()
    {

    }
}
