package com.bralavia.ghs.organization;

import androidx.lifecycle.q;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.organization.data.OrganizationRepository;
import com.bralavia.ghs.organization.data.model.OrganizationInfo;

public class OrganizationViewModel extends BizViewModel {

    private OrganizationRepository repository = new OrganizationRepository();
    q<PagedList<OrganizationInfo>> pagedLiveData = new q<>();

    @Override
    public void loadData() {
        loadPage(1);
    }

    @Override
    public void onResume() {
        loadPage(1);
    }

    public void loadPage(int page) {
        repository.loadOrganizations(page, new BizCallback<PagedList<OrganizationInfo>>(view) {
            @Override
            protected void onSuccessData(PagedList<OrganizationInfo> data) {
                showPage(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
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
        pagedLiveData.b(list);
        autoLoad = false;
    }
}
