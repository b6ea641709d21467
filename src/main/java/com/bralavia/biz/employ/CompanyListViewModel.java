/*
 * Fetches one page of companies from ActivitiesRepository and publishes it on companyListLiveData
 * for CompanyListActivity, without showing the callback's own loading UI.
 */
package com.bralavia.biz.employ;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.state.LoadingIndicator;
import com.bralavia.biz.employ.data.ActivitiesRepository;
import com.bralavia.biz.employ.data.model.CompanyItem;
import com.bralavia.component.http.BizHttpCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PageData;

public class CompanyListViewModel extends BizViewModel {

    private ActivitiesRepository repository = new ActivitiesRepository();
    public MutableLiveData<PageData<CompanyItem>> companyListLiveData = new MutableLiveData<>();

    @Override
    public void init() {
    }

    @Override
    protected void destroy() {

    }

    public void loadCompanies(final int pageNumber) {
        repository.fetchCompanies(pageNumber, new BizHttpCallback(viewState) {

            @Override
            protected void onResult(@Nullable Object data) {
                // The callback data is cast unchecked to PageData<CompanyItem> and posted as it
                // is, null included, so the observer decides how an empty result looks.
                setCompanies((PageData<CompanyItem>) data);
            }

            protected void setCompanies(@Nullable PageData<CompanyItem> data) {
                companyListLiveData.setValue(data);
            }

            @Override
            protected boolean onBizError(int code, BizResponse response) {
                return false;
            }

            // Returning null here, together with shouldShowLoading returning false, keeps the
            // callback from showing a loading indicator for this request.
            @Override
            protected LoadingIndicator getLoadingIndicator() {
                return null;
            }

            @Override
            protected boolean shouldShowLoading() {
                return false;
            }
        });
    }
}
