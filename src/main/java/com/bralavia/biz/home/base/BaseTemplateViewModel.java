/*
 * Loads a tab's template list page by page from the URL given by getRequestUrl; the same URL is
 * the key for a cached copy of page 1 in PrefsStore. On the first onShow it shows any cached list
 * through listLiveData, then fetches page 1 if refreshCache says the data needs a refresh. Each
 * successful non-null page goes out through pageLiveData. Subclasses must set refreshCache in
 * onInit before onShow runs.
 */
package com.bralavia.biz.home.base;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.miretor.btl.state.PageState;
import com.bralavia.biz.home.data.model.TemplateItem;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PageData;
import com.bralavia.component.util.RefreshCache;
import com.bralavia.component.util.cache.PrefsStore;

import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseTemplateViewModel extends BaseIndexViewModel {

    /**
     * Set by subclasses. It decides whether onShow refetches, and it records the time of each
     * saved first page.
     */
    public RefreshCache refreshCache;

    protected abstract String getRequestUrl();

    public MutableLiveData<List<TemplateItem>> listLiveData = new MutableLiveData<>();
    public MutableLiveData<PageData<TemplateItem>> pageLiveData = new MutableLiveData<>();

    @Override
    public void onInit() {

    }

    @Override
    protected void onReload() {
        // A reload always starts again from the first page.
        loadPage(1);
    }

    @Override
    public void onShow() {
        super.onShow();
        loadCache();
        // 是否需要刷新
        if (refreshCache.needRefresh()) {
            loadPage(1);
        }
    }

    /**
     * firstLoad lets loadCache run only once per view model. hasCache records whether that run
     * found data, and it decides whether requests show the loading state.
     */
    private boolean firstLoad = true;
    private boolean hasCache = false;

    /**
     * 得到缓存数据
     */
    protected void loadCache() {
        if (!firstLoad) {
            return;
        }
        // Loading is shown before the cache is read and is hidden here only if a non-empty list
        // was found.
        pageStateHelper.showState(PageState.loading());
        firstLoad = false;
        Type type = new TypeReference<List<TemplateItem>>() {
        }.getType();
        List<TemplateItem> dataList = (List<TemplateItem>) PrefsStore.INSTANCE.read(getRequestUrl(), type);
        if (dataList == null || dataList.isEmpty()) {
            hasCache = false;
        } else {
            hasCache = true;
            listLiveData.setValue(dataList);
            pageStateHelper.hideState();
        }
    }

    /**
     * 按页加载数据。
     *
     * @param page
     */
    public void loadPage(final int page) {
        repository.loadTemplate(getRequestUrl(), page, new BizCallback<PageData<TemplateItem>>(pageStateHelper) {
            @Override
            protected boolean onBizError(int code, BizResponse<PageData<TemplateItem>> response) {
                return false;
            }

            @Override
            protected boolean showErrorToast() {
                return true;
            }

            @Override
            protected void onSuccess(@Nullable PageData<TemplateItem> pageData) {
                if (pageData != null) {
                    // Only a non-empty first page is cached and marks the refresh time; later
                    // pages and empty results leave the cache unchanged.
                    if (page == 1 && pageData.list != null && !pageData.list.isEmpty()) {
                        refreshCache.updateRefreshTime();
                        PrefsStore.INSTANCE.save(getRequestUrl(), pageData.list);
                    }
                    pageLiveData.setValue(pageData);
                }
            }

            @Override
            protected PageState getErrorState() {
                return null;
            }

            @Override
            protected boolean showLoading() {
                // While a cached list is on screen, requests show no loading state.
                return !hasCache;
            }

            @Override
            public void onComplete(boolean isEmpty) {
                super.onComplete(isEmpty);
                // The page state is hidden once the callback completes.
                BaseTemplateViewModel.this.pageStateHelper.hideState();
            }
        });
    }
}
