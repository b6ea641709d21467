/*
 * Supplies the home page's IndexResult from the cache first and then from the network. onCreate
 * publishes any result saved under cacheKey straight away and then requests fresh data, while
 * loadData repeats only the request. A non-null response replaces cachedResult, is pushed to
 * indexLiveData and is saved back to the cache, so the next start shows it immediately.
 * cachedResult also decides whether the request shows a loading indicator.
 */
package com.bralavia.taoke.home;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.miretor.stl.http.exception.HttpException;
import com.miretor.stl.http.request.AbstractRequest;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.home.model.IndexResult;

public class TaokeHomeViewModel extends BaseTaokeViewModel {

    private IndexResult cachedResult;
    private final String cacheKey = "cache_data";
    /**
     * Package-private so TaokeHomeActivity can observe it; it receives the cached result first and
     * then each fresh one.
     */
    MutableLiveData<IndexResult> indexLiveData = new MutableLiveData<>();

    @Override
    public void loadData() {
        loadIndex();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cachedResult = CacheManager.appCache.getValueOfClass(cacheKey, IndexResult.class);
        if (cachedResult != null) {
            // LiveData keeps this value, so an observer attached later still receives the cached
            // page before the network reply arrives.
            indexLiveData.setValue(cachedResult);
        }
        loadIndex();
    }

    private void loadIndex() {
        api.getIndex(1, new BizCallback<IndexResult>(getMessageHost()) {

                    @Override
                    protected void onSuccessData(IndexResult data) {
                        updateIndex(data);
                    }

                    @Override
                    protected Toast2 getPlaceholder() {
                        // Shows a loading toast only when nothing is on screen yet; with cached
                        // data, the refresh runs without one.
                        return cachedResult == null? Toast2.loading() : null;
                    }

                    protected void updateIndex(IndexResult indexResult) {
                        // A null payload leaves the cached result and the displayed pages
                        // unchanged.
                        if (indexResult != null) {
                            cachedResult = indexResult;
                            indexLiveData.setValue(indexResult);
                            CacheManager.appCache.put(cacheKey, indexResult);
                        }
                    }

                    @Override
                    protected boolean isLoadingVisible() {
                        return cachedResult == null;
                    }

                    @Override
                    public void onError(AbstractRequest request, HttpException exception) {
                        super.onError(request, exception);
                    }

                    @Override
                    protected boolean interceptError(int errorCode, BizResponse errorResponse) {
                        return false;
                    }
                });
    }
}
