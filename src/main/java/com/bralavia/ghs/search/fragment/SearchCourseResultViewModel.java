/*
 * Fetches pages of course results for the current searchKey through SearchRepository and publishes
 * each one on courseResult. The firstLoad flag and the shared RefreshCache decide when
 * refreshSignal asks the fragment to pull-refresh. Any success clears firstLoad, and a page-1
 * success records the refresh time under this tab's key.
 */
package com.bralavia.ghs.search.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.search.data.SearchConstants;
import com.bralavia.ghs.search.data.SearchRepository;
import com.bralavia.ghs.search.data.model.CourseResult;

public class SearchCourseResultViewModel extends BizViewModel {

    public String searchKey;

    /**
     * Set in onCreate to the shared all_tab cache; showLoading reads it, so it relies on onCreate
     * having run first.
     */
    private RefreshCache refreshCache;
    private SearchRepository repository = new SearchRepository();
    public MutableLiveData<CourseResult> courseResult = new MutableLiveData<>();
    /**
     * True until any successful response; it forces the refresh signal in showLoading and keeps
     * the loading view visible.
     */
    private boolean firstLoad = true;
    MutableLiveData<Boolean> refreshSignal = new MutableLiveData<>();
    @Override
    public void loadData() {
        loadPage(1);
    }

    /**
     * One refresh time per search tab.
     */
    public String getRefreshKey() {
        return "search_course";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        refreshCache = RefreshCache.all_tab;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Before the first result, or when the refresh key is due, refreshSignal gets true so the
        // fragment starts a pull refresh.
        if (firstLoad || refreshCache.needRefresh(getRefreshKey())) {
            refreshSignal.setValue(true);
        }
    }

    public void loadPage(final int page){
        repository.search(page, SearchConstants.courseCategory, searchKey, new BizCallback<CourseResult>(getMessageHost()) {
            @Override
            protected void onSuccessData(CourseResult o) {
                handleResult((CourseResult) o);
            }

            protected void handleResult(final CourseResult result) {
                // LiveData's setValue needs the main thread, so this relies on the callback being
                // delivered there.
                courseResult.setValue(result);
                firstLoad = false;
                // Only page 1 stamps the refresh time; page 2 or later leaves it, so needRefresh
                // still measures from the last full reload.
                if (page == 1) {
                    refreshCache.updateRefreshTime(getRefreshKey());
                }
            }

            // The loading view is only shown until the first result has arrived
            @Override
            protected boolean isLoadingVisible() {
                return firstLoad;
            }

            @Override
            protected boolean interceptError(int i, BizResponse bizResponse) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }
        });
    }
}
