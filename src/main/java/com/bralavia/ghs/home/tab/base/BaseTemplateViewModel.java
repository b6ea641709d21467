/*
 * Loads a templated home page from a local cache first and then from the network. Cached lists are
 * published on listLiveData and fetched pages on pagedLiveData. showLoading reads the cache once
 * per instance and fetches page 1 when refreshCache says a refresh is due. loadPage uses
 * cacheKey() both as the request key and as the cache key. A successful, non-empty first page is
 * written back to the cache and restamps refreshCache.
 */
package com.bralavia.ghs.home.tab.base;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.TypeReference;
import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.templete.model.TemplateModel;

import java.util.List;

/**
 * 单页模板化页面的父类
 */
public abstract class BaseTemplateViewModel extends BaseIndexViewModel {
    /**
     * Must be set before showLoading runs or page 1 loads, since both dereference it.
     */
    public RefreshCache refreshCache;

    public MutableLiveData<List<TemplateModel>> listLiveData = new MutableLiveData<>();
    public MutableLiveData<PagedList<TemplateModel>> pagedLiveData = new MutableLiveData<>();
    /**
     * Cleared by the first loadCache call, so the cache is read at most once per view model.
     */
    protected boolean firstLoad = true;
    /**
     * Feeds isLoadingVisible for every later fetch; it is true only when the last cache read found
     * items.
     */
    protected boolean hasCachedData = false;

    @Override
    public void loadData() {
        loadPage(1);
    }

    @Override
    public void showLoading() {
        super.showLoading();

        loadCache();

        if (refreshCache.needRefresh()) {
            loadPage(1);
        }
    }

    protected void loadCache() {
        // 缓存加载只执行一次
        if (!firstLoad) {
            return;
        }
        // The loading toast is hidden right away only when the cache had items; otherwise it stays
        // up until the fetch's onFinish hides it.
        getMessageHost().showToast(Toast2.loading());
        firstLoad = false;
        List<TemplateModel> models = CacheManager.appCache.getValueOfType(cacheKey(), new TypeReference<List<TemplateModel>>() {
        }.getType());
        if (models != null && !models.isEmpty()) {
            hasCachedData = true;
            listLiveData.setValue(models);
            getMessageHost().hideLoading();
        } else {
            hasCachedData = false;
        }
    }

    protected void loadPage(final int page) {
        repository.fetchPage(cacheKey(), page, new BizCallback<PagedList<TemplateModel>>(getMessageHost()) {
            @Override
            protected void onSuccessData(PagedList<TemplateModel> data) {
                onPageLoaded(data);
            }

            protected void onPageLoaded(PagedList<TemplateModel> data) {
                if (data != null) {
                    // Only a non-empty page 1 is cached, so later pages or an empty first page
                    // never overwrite the stored list.
                    if (page == 1 && data.list != null && !data.list.isEmpty()) {
                        refreshCache.updateRefreshTime();
                        CacheManager.appCache.put(cacheKey(), data.list);
                    }
                    pagedLiveData.setValue(data);
                }
            }

            @Override
            public void onFinish(boolean succeed) {
                super.onFinish(succeed);
                // Runs on success and on failure, closing the loading shown in loadCache as well.
                getMessageHost().hideLoading();
            }

            @Override
            protected boolean isLoadingVisible() {
                // 没有缓存数据时才显示loading
                return !hasCachedData;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override protected Toast2 getPlaceholder() {
                return null;
            }

            @Override
            protected boolean isSilentMode() {
                return true;
            }
        });
    }



    /**
     * Shared key for the HomeApi request and the CacheManager entry, so each subclass needs a
     * distinct value to keep its cache separate.
     */
    protected abstract String cacheKey();
}
