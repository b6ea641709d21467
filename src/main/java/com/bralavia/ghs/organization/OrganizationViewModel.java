/*
 * Loads the first page of organizations on the initial load and again on every ON_RESUME, and
 * publishes each result as a PagedList on pagedLiveData. Only while autoLoad is true do the
 * loading placeholder and loading indicator appear.
 */
package com.bralavia.ghs.organization;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.organization.data.OrganizationRepository;
import com.bralavia.ghs.organization.data.model.OrganizationInfo;

public class OrganizationViewModel extends BizViewModel {

    private OrganizationRepository repository = new OrganizationRepository();
    MutableLiveData<PagedList<OrganizationInfo>> pagedLiveData = new MutableLiveData<>();

    @Override
    public void loadData() {
        loadPage(1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        loadPage(1);
    }

    public void loadPage(int page) {
        repository.loadOrganizations(page, new BizCallback<PagedList<OrganizationInfo>>(getMessageHost()) {
            @Override
            protected void onSuccessData(PagedList<OrganizationInfo> data) {
                showPage(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                // While autoLoad is true, a loading toast is shown; once showPage has cleared it,
                // later loads run with no placeholder and no visible loading state.
                return autoLoad ? Toast2.loading() : null;
            }

            @Override
            protected boolean isLoadingVisible() {
                return autoLoad;
            }

            @Override
            protected boolean interceptError(int code, BizResponse error) {
                return false;
            }
        });
    }

    protected void showPage(PagedList<OrganizationInfo> list) {
        pagedLiveData.setValue(list);
        // Cleared after the first successful page, so only the initial load shows loading UI; a
        // failed load leaves it set.
        autoLoad = false;
    }
}
