package com.bralavia.taoke.home;

import androidx.lifecycle.q;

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
    q<IndexResult> indexLiveData = new q<>();

    @Override
    public void onRefresh() {
        loadIndex();
    }

    /**
     * Emits the cached result first if there is one, then always requests fresh data.
     */
    @Override
    public void onInitialize() {
        cachedResult = CacheManager.appCache.get(cacheKey, IndexResult.class);
        if (cachedResult != null) {
            indexLiveData.b(cachedResult);
        }
        loadIndex();
    }

    private void loadIndex() {
        apiService.request(1, new BizCallback<IndexResult>(view) {

                    @Override
                    protected void onSuccessData(IndexResult data) {
                        updateIndex(data);
                    }

                    @Override
                    protected Toast2 getPlaceholder() {
                        // The placeholder and the loading view appear only while nothing is
                        // cached.
                        return cachedResult == null? Toast2.loading() : null;
                    }

                    protected void updateIndex(IndexResult indexResult) {
                        // Null results are ignored, so neither the cache nor the live data is
                        // overwritten with null.
                        if (indexResult != null) {
                            cachedResult = indexResult;
                            indexLiveData.b(indexResult);
                            CacheManager.appCache.put(cacheKey, indexResult);
                        }
                    }

                    @Override
                    protected boolean isLoadingVisible() {
                        return cachedResult == null;
                    }

                    @Override
                    public void onFailure(AbstractRequest request, HttpException exception) {}

                    @Override
                    protected boolean interceptError(int errorCode, BizResponse errorResponse) {
                        return false;
                    }
                });
    }
}
