/*
 * Loads one page of companies per call and posts each successful result to companiesLiveData for
 * the list screen to render.
 */
package com.bralavia.ghs.employ;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.employ.data.EmployRepository;
import com.bralavia.ghs.employ.data.model.EmployCard;

public class CompanyListViewModel extends BizViewModel {

    private EmployRepository repository = new EmployRepository();
    public MutableLiveData<PagedList<EmployCard>> companiesLiveData = new MutableLiveData<>();

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate() {

    }

    /**
     * The page number goes straight to the repository; only a success reaches the LiveData, so a
     * failed page leaves the last posted list in place.
     */
    public void loadCompanies(int page) {
        repository.loadCompanies(page, new BizCallback<PagedList<EmployCard>>(getMessageHost()) {
            @Override
            protected void onSuccessData(PagedList<EmployCard> data) {
                postList(data);
            }

            protected void postList(PagedList<EmployCard> list) {
                // setValue must run on the main thread; active observers receive the list right
                // away.
                companiesLiveData.setValue(list);
            }

            @Override
            protected boolean interceptError(int code, BizResponse brep) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }
        });
    }
}
