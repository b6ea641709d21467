package com.bralavia.ghs.home.tab.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.home.tab.data.HomeApi;
import com.bralavia.ghs.home.tab.data.model.HomeIndex;

import java.util.ArrayList;

/**
 * One wiki category of the index tab: its catalogs and the paged articles of the selected catalog.
 */
public class HomeWikiViewModel extends BizViewModel {

    private HomeApi api = new HomeApi();

    /**
     * The page to request next. The fragment advances it after each page that has articles.
     */
    public int page = 1;
    public String selectedCatalogId;
    private String categoryId;

    MutableLiveData<ArrayList<HomeIndex.WikiList.CatalogItem>> catalogData = new MutableLiveData<>();
    /**
     * Articles handed over with the index answer, shown before the first request returns.
     */
    MutableLiveData<HomeIndex.WikiList.ContentInfo> contentInfoData = new MutableLiveData<>();
    MutableLiveData<HomeIndex.WikiList.ContentInfo> contentData = new MutableLiveData<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        super.onCreate();
        categoryId = getArgs().getString("categoryId");
        ArrayList<HomeIndex.WikiList.CatalogItem> catalogs =
                (ArrayList<HomeIndex.WikiList.CatalogItem>) getArgs().getSerializable("catalogs");
        // The catalog strip starts on its first catalog.
        if (catalogs != null && !catalogs.isEmpty()) {
            selectedCatalogId = catalogs.get(0).catalogId;
        }
        catalogData.setValue(catalogs);
        HomeIndex.WikiList.ContentInfo contentInfo =
                (HomeIndex.WikiList.ContentInfo) getArgs().getSerializable("contentInfo");
        if (contentInfo != null) {
            contentInfoData.setValue(contentInfo);
        }
    }

    /**
     * The first page is requested when the category is first shown, and again on later shows
     * until one has articles.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        if (page == 1) {
            loadContent();
        }
    }

    @Override
    public void loadData() {
        reload();
    }

    /**
     * Starts the selected catalog again from its first page.
     */
    public void reload() {
        page = 1;
        loadContent();
    }

    public void loadContent() {
        api.fetchWiki(page, categoryId, selectedCatalogId, new BizCallback<HomeIndex.WikiList.ContentInfo>(getMessageHost()) {
            @Override
            protected void onSuccessData(HomeIndex.WikiList.ContentInfo data) {
                contentData.setValue(data);
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }
        });
    }
}
