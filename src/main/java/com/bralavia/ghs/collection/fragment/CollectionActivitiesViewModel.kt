/*
 * Loads the activities tab of the collection screen page by page and publishes each successful
 * response through result. firstLoad stays true until the first success. Until then, showLoading
 * fetches page 1 itself, and the request shows a loading placeholder. After that, showLoading only
 * raises refreshEvent when the refresh cache reports the activities key as stale, and leaves the
 * reload to whoever observes it.
 */
package com.bralavia.ghs.collection.fragment

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.base.util.RefreshCache
import com.bralavia.ghs.collection.data.CollectionRepository
import com.bralavia.ghs.collection.data.model.CollectionActivitiesResult

class CollectionActivitiesViewModel : BizViewModel() {
    private val repository = CollectionRepository()
    var result = MutableLiveData<CollectionActivitiesResult>()
    /**
     * Only a successful response clears this, so a failed first request leaves it true and the
     * next showLoading retries page 1 with the placeholder.
     */
    private var firstLoad = true
    var refreshEvent = MutableLiveData<Boolean>()
    private lateinit var mRefreshCache: RefreshCache

    override fun loadData() {
        loadPage(1)
    }

    /**
     * One refresh time per collection tab.
     */
    override fun getRefreshKey(): String = "collection_activities"

    override fun onCreate() {
        super.onCreate()
        mRefreshCache = RefreshCache.all_tab
    }

    override fun showLoading() {
        super.showLoading()
        // mRefreshCache is lateinit, so onCreate must run first. Before any success, page
        // 1 is fetched here; afterwards refreshEvent carries the request.
        if (firstLoad || mRefreshCache.needRefresh(getRefreshKey())) {
            if (firstLoad) {
                loadPage(1)
            } else {
                refreshEvent.value = true
            }
        }
    }

    fun loadPage(page: Int) {
        repository.loadCollection(page, "activities", object : BizCallback<CollectionActivitiesResult>(messageHost) {

            override fun onSuccessData(data: CollectionActivitiesResult?) {
                handleResult(data)
            }

            // A loading placeholder appears only before the first success; later pages and
            // refreshes load without one.
            override fun getPlaceholder(): Toast2? {
                return if (firstLoad) {
                    Toast2.loading()
                } else {
                    null
                }
            }

            private fun handleResult(data: CollectionActivitiesResult?) {
                result.value = data
                firstLoad = false

                // Only page 1 stamps the refresh time, so loading page 2 or later does not reset
                // staleness. For example, a refresh of page 1 followed by page 3 keeps the page 1
                // time.
                if (page == 1) {
                    mRefreshCache.updateRefreshTime(getRefreshKey())
                }
            }

            override fun isLoadingVisible(): Boolean {
                return firstLoad
            }

            override fun interceptError(code: Int, data: BizResponse<*>?): Boolean {
                return false
            }
        })
    }
}
