/*
 * Loads one course category's template list, chosen by the categoryId argument, and publishes it
 * through pagedData. onCreate first shows any copy cached under "cache_key" plus the categoryId.
 * When RefreshCache.all_tab reports that this category's refresh time is due, showLoading emits
 * refreshSignal. loadCourses fetches through the repository. A successful non-empty first page
 * gets a separator in front when it opens with t_square_box3, is cached again and marks the
 * category refreshed.
 */
package com.bralavia.ghs.home.tab.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.home.tab.base.BaseIndexViewModel;
import com.bralavia.ghs.home.tab.data.model.HomeCourse;
import com.bralavia.ghs.templete.model.TemplateModel;

import java.util.ArrayList;

public class CourseChildViewModel extends BaseIndexViewModel {

    MutableLiveData<PagedList<TemplateModel>> pagedData = new MutableLiveData<>();
    /**
     * Written only by showLoading, with the value !fromCache: true when no cached list was shown,
     * false when one was.
     */
    MutableLiveData<Boolean> refreshSignal = new MutableLiveData<>();
    private RefreshCache refreshCache;
    private String cacheKeyPrefix = "cache_key";
    /**
     * Set only when onCreate finds a cached list and never reset, so every later load in this
     * instance keeps the loading view hidden through isLoadingVisible.
     */
    private boolean fromCache = false;

    /**
     * One refresh time per category.
     */
    public String getRefreshKey() {
        return "course_child_" + getCategoryId();
    }

    String getCategoryId() {
        return getArgs().getString("categoryId");
    }

    @Override
    public void loadData() {
        loadCourses(1);
    }

    @Override
    public void onCreate() {
        // showLoading reads this field, so onCreate must run before it.
        refreshCache = RefreshCache.all_tab;
        // categoryId "12" gives the key "cache_key12", the same key handleCourses writes after a
        // first page.
        HomeCourse cache = CacheManager.appCache.getValueOfClass(cacheKeyPrefix + getCategoryId(), HomeCourse.class);
        if (cache != null) {
            getMessageHost().showLoading();
            fromCache = true;
            pagedData.setValue(cache);
            getMessageHost().hideLoading();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (refreshCache.needRefresh(getRefreshKey())) {
            //有缓存发射信号，防止出现两次loading
            refreshSignal.setValue(!fromCache);
        }
    }

    void loadCourses(final int page) {
        repository.fetchCourses(page, getCategoryId(), new BizCallback<HomeCourse>(getMessageHost()) {
            @Override
            protected void onSuccessData(HomeCourse data) {
                handleCourses(data);
            }

            @Override
            protected boolean interceptError(int errorCode, BizResponse<?> response) {
                return false;
            }

            @Override
            protected boolean isLoadingVisible() {
                // autoLoad is cleared after the first success, so only a first load without a
                // cached list shows loading.
                return autoLoad && !fromCache;
            }

            protected void handleCourses(HomeCourse data) {
                // Only a non-empty first page is prefixed and cached; later pages and empty
                // answers are published untouched, so the cache only ever receives a first page.
                if (page == 1 && data != null && data.list != null && !data.list.isEmpty()) {
                    //手动插入一个分隔栏
                    if (StringUtil.isEqualIgnoreCase("t_square_box3", data.list.get(0).templateId)) {
                        // The separator is a local template with a 32-high white footer; a first
                        // page of 10 items becomes 11, with the separator at index 0.
                        TemplateModel model = new TemplateModel();
                        model.templateId = "LOCAL_SEPARATOR";
                        TemplateModel.Footer footer = new TemplateModel.Footer();
                        footer.height = 32L;
                        footer.color = "#FFFFFF";
                        model.footer = footer;
                        ArrayList<TemplateModel> list = new ArrayList<>();
                        list.add(model);
                        list.addAll(data.list);
                        data.list = list;
                    }
                    CacheManager.appCache.put(cacheKeyPrefix + getCategoryId(), data);
                }
                pagedData.setValue(data);
                // This runs for every success, even when data is null, so any answered request
                // restarts this category's refresh interval.
                refreshCache.updateRefreshTime(getRefreshKey());
                autoLoad = false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }
        });
    }


}
