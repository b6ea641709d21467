/*
 * Shows one equipment category's content in the offer tab's wiki. onCreate reads categoryId and an
 * optional ContentInfo from its arguments and publishes that ContentInfo at once. After that, data
 * is fetched only from showLoading, through this class's own HomeApi, when RefreshCache.all_tab
 * reports that the key "employ_wiki_" plus categoryId is due. loadData does nothing.
 */
package com.bralavia.ghs.home.tab.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.home.tab.data.HomeApi;
import com.bralavia.ghs.home.tab.data.model.HomeEmploy;

public class EmployWikiViewModel extends BizViewModel {

    private HomeApi api = new HomeApi();

    MutableLiveData<HomeEmploy.WikiList.ContentInfo> contentLiveData = new MutableLiveData<>();
    private String categoryId;
    /**
     * Holds the ContentInfo from the arguments and is never replaced by fetched data, so while it
     * is non-null every fetch keeps the loading view hidden.
     */
    private HomeEmploy.WikiList.ContentInfo contentInfo;
    private RefreshCache refreshCache;

    @Override
    public void showLoading() {
        super.showLoading();
        if (refreshCache.needRefresh(getRefreshKey())) {
            loadContent();
        }
    }

    /**
     * Left empty; all fetching goes through showLoading.
     */
    @Override
    public void loadData() {
    }

    /**
     * One refresh time per equipment category.
     */
    public String getRefreshKey() {
        // categoryId "7" gives "employ_wiki_7"; with no categoryId argument, Bundle.getString
        // gives null and the key becomes "employ_wiki_null".
        return "employ_wiki_" + categoryId;
    }

    @Override
    public void onCreate() {
        // showLoading reads this field, so onCreate must run before it.
        refreshCache = RefreshCache.all_tab;

        categoryId = getArgs().getString("categoryId");
        contentInfo = (HomeEmploy.WikiList.ContentInfo) getArgs().getSerializable("contentInfo");
        if (contentInfo != null)
            contentLiveData.setValue(contentInfo);
    }

    private void loadContent() {
        api.fetchOfferEquip(categoryId, new BizCallback<HomeEmploy.WikiList.ContentInfo>(getMessageHost()) {
            @Override
            protected void onSuccessData(HomeEmploy.WikiList.ContentInfo data) {
                handleContent(data);
            }

            @Override
            protected boolean interceptError(int errorCode, BizResponse<?> response) {
                return false;
            }

            @Override
            protected boolean isLoadingVisible() {
                return autoLoad && contentInfo == null;
            }

            protected void handleContent(HomeEmploy.WikiList.ContentInfo data) {
                // Null data is published too, and it still restarts this category's refresh
                // interval.
                contentLiveData.setValue(data);
                refreshCache.updateRefreshTime(getRefreshKey());
                autoLoad = false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return autoLoad ? Toast2.loading() : null;
            }
        });
    }
}
