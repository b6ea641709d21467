/*
 * Drives the offer tab from a single HomeApi.fetchOffer answer: template rows go out through
 * pagedLiveData and the equipment wiki through wikiLiveData. onCreate shows the copy cached under
 * cache_employ first. showLoading reloads only when RefreshCache.offer reports that a refresh is
 * due. A successful load rewrites the cache and restarts that interval.
 */
package com.bralavia.ghs.home.tab.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.home.tab.base.BaseTemplateViewModel;
import com.bralavia.ghs.home.tab.data.model.HomeEmploy;

public class EmployViewModel extends BaseTemplateViewModel {

    MutableLiveData<HomeEmploy.WikiList> wikiLiveData = new MutableLiveData<>();
    private final String cacheKey = "cache_employ";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before showLoading, which reads it.
        refreshCache = RefreshCache.offer;
        loadCache();
    }

    @Override
    protected void loadCache() {
        HomeEmploy cache = CacheManager.appCache.getValueOfClass(cacheKey, HomeEmploy.class);
        if (cache != null) {
            getMessageHost().showLoading();
            pagedLiveData.setValue(PagedList.makePagedList(cache.templateList, false));
            wikiLiveData.setValue(cache.wikiList);
            getMessageHost().hideLoading();
            // Clearing autoLoad once cached data is on screen hides the loading view and the
            // loading placeholder during the next network load.
            autoLoad = false;
        }
    }

    @Override
    public void showLoading() {
        // Nothing is fetched while the refresh interval has not passed; this override does not
        // call super.showLoading.
        if (refreshCache.needRefresh()) {
            loadPage(1);
        }
    }

    @Override
    protected String cacheKey() {
        // This class keeps its own cache under cacheKey instead of using this hook.
        return null;
    }

    @Override
    protected void loadPage(final int page) {
        // page only decides whether the answer is cached; fetchOffer itself sends no page
        // parameter.
        repository.fetchOffer(new BizCallback<HomeEmploy>(getMessageHost()) {
            @Override
            protected void onSuccessData(HomeEmploy data) {
                handleEmploy(data);
            }

            @Override
            protected boolean interceptError(int errorCode, BizResponse<?> response) {
                return false;
            }

            @Override
            protected boolean isLoadingVisible() {
                return autoLoad;
            }

            protected void handleEmploy(HomeEmploy data) {
                // A null answer changes nothing: live data, refresh time, cache and autoLoad all
                // keep their values.
                if (data != null) {
                    pagedLiveData.setValue(PagedList.makePagedList(data.templateList, false));
                    wikiLiveData.setValue(data.wikiList);
                    refreshCache.updateRefreshTime();
                    // showLoading always passes 1, so each success it triggers is cached.
                    if (page == 1) {
                        CacheManager.appCache.put(cacheKey, data);
                    }
                    autoLoad = false;
                }
            }

            @Override
            protected Toast2 getPlaceholder() {
                return autoLoad ? Toast2.loading() : null;
            }
        });
    }

}
