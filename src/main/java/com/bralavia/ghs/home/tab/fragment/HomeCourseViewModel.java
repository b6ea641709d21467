/*
 * Loads the course tab's category list. fetchCourses, called with page 1 and an empty categoryId,
 * answers a HomeCourse whose categories are published through coursesLiveData as tabs and cached
 * under cache_tabs. onCreate shows a non-empty cached copy first. showLoading reloads when
 * RefreshCache.promote reports that a refresh is due. A login, logout or personas event reloads at
 * once.
 */
package com.bralavia.ghs.home.tab.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.home.tab.base.BaseIndexViewModel;
import com.bralavia.ghs.home.tab.data.model.HomeCourse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeCourseViewModel extends BaseIndexViewModel {

    MutableLiveData<HomeCourse> coursesLiveData = new MutableLiveData<>();
    private final String cacheKey = "cache_tabs";
    private boolean fromCache = false;
    private RefreshCache refreshCache;


    @Override
    public void loadData() {
        loadTabs();
    }

    @Override
    public void onCreate() {
        // Registers this view model for the user events below.
        super.onCreate();
        refreshCache = RefreshCache.promote;
        // Loading is shown before the cache check; without a usable cache it stays up until
        // loadTabs' onFinish hides it.
        getMessageHost().showLoading();
        HomeCourse courses = CacheManager.appCache.getValueOfClass(cacheKey, HomeCourse.class);
        // A cached copy with a null or empty categories list counts as no cache.
        if (courses != null && courses.categories != null && !courses.categories.isEmpty()) {
            fromCache = true;
            coursesLiveData.setValue(courses);
            getMessageHost().hideLoading();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // refreshCache is set in onCreate, which must therefore run before this method.
        if (refreshCache.needRefresh()) {
            loadTabs();
        }
    }

    private void loadTabs() {
        repository.fetchCourses(1, "", new BizCallback<HomeCourse>(getMessageHost()) {
            @Override
            protected void onSuccessData(HomeCourse data) {
                handleTabs(data);
            }

            @Override
            protected boolean interceptError(int errorCode, BizResponse<?> response) {
                // Answers true once tabs have been published, from the cache or a load, and false
                // before any have been.
                return coursesLiveData.getValue() != null;
            }

            @Override
            protected boolean isLoadingVisible() {
                return autoLoad && !fromCache;
            }

            protected void handleTabs(HomeCourse data) {
                // A null or empty answer replaces neither the published tabs nor the cache and
                // leaves the refresh time and autoLoad unchanged; it shows the empty state
                // instead.
                if (data != null && data.categories != null && !data.categories.isEmpty()) {
                    coursesLiveData.setValue(data);
                    CacheManager.appCache.put(cacheKey, data);
                    refreshCache.updateRefreshTime();
                    autoLoad = false;
                } else {
                    getMessageHost().showEmpty();
                }
            }

            @Override
            protected Toast2 getPlaceholder() {
                return autoLoad && !fromCache ? Toast2.loading() : null;
            }

            @Override
            public void onFinish(boolean hasCallback) {
                super.onFinish(hasCallback);
                // Hides the loading that onCreate showed when no cached tabs were found.
                getMessageHost().hideLoading();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangeEvent(ActionEvent event) {
        if (event == null)
            return;
        if (StringUtil.isEqual(event.action, "event_user_login") ||
                StringUtil.isEqual(event.action, "event_user_logout") ||
                StringUtil.isEqual(event.action, "event_user_personas")
        ) {
            //用户状态切换后需要刷新Tab
            loadTabs();
        }
    }
}
