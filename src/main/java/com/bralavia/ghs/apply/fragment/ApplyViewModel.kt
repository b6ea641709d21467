/*
 * Loads pages of apply items for one applyType and publishes them as LiveData for ApplyFragment.
 * fetchPage sends the activities or the employ request through ApplyRepository, and each success
 * publishes the result, clears firstLoad and, for page 1, stamps the refresh time in refreshCache.
 * showLoading either fetches page 1 itself before any success or, when refreshCache reports the
 * key stale, posts refreshEvent so the view refreshes. firstLoad also decides whether the loading
 * state is requested from the callbacks.
 */
package com.bralavia.ghs.apply.fragment

import androidx.lifecycle.MutableLiveData

import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.apply.data.ApplyRepository
import com.bralavia.ghs.apply.data.ApplyTypes
import com.bralavia.ghs.apply.data.model.ApplyActivitiesResult
import com.bralavia.ghs.apply.data.model.ApplyEmployResult
import com.bralavia.ghs.base.util.RefreshCache

class ApplyViewModel : BizViewModel() {
    private val repository = ApplyRepository()
    var employResult = MutableLiveData<ApplyEmployResult?>()
    var activitiesResult = MutableLiveData<ApplyActivitiesResult?>()
    var refreshEvent = MutableLiveData<Boolean?>()

    val applyType: String
        get() {
            // Read from args on every access rather than cached.
            return args.getString("applyType", "")
        }
    private lateinit var refreshCache: RefreshCache
    /**
     * refreshCache is lateinit: showLoading and the fetch callbacks read it, so onCreate must run
     * before them.
     */
    public override fun onCreate() {
        super.onCreate()
        refreshCache = RefreshCache.all_tab
    }

    override fun showLoading() {
        super.showLoading()
        // Reload directly before the first page arrived, otherwise let the view trigger a refresh
        if (firstLoad || refreshCache.needRefresh(getRefreshKey())) {
            if (firstLoad) {
                fetchPage(1)
            } else {
                refreshEvent!!.value = true
            }
        }
    }

    /**
     * Starts true and turns false after the first successful page of either type; nothing sets it
     * back to true, so only the very first load is fetched directly by showLoading and requests
     * the loading state.
     */
    private var firstLoad = true
    override fun loadData() {
        fetchPage(1)
    }

    fun fetchPage(page: Int) {
        if (applyType == ApplyTypes.TYPE_ACTIVITIES) {
            repository.getApplyActivities(page, applyType,  object : BizCallback<ApplyActivitiesResult>(messageHost) {

                override fun onSuccessData(data: ApplyActivitiesResult?) {
                   handleData(data)
                }

                private fun handleData(data: ApplyActivitiesResult?) {
                    activitiesResult!!.value = data
                    firstLoad = false
                    // Only page 1 stamps the refresh time, so loading further pages does not reset
                    // staleness.
                    if (page == 1) {
                        refreshCache!!.updateRefreshTime(getRefreshKey())
                    }
                }

                // isLoadingVisible is true only until the first page succeeds; later refreshes and
                // pages return false here.
                override fun isLoadingVisible(): Boolean {
                    return firstLoad
                }

                // Returns false for every error code and response, so this callback claims no
                // errors itself.
                override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                    return false
                }

                // A Toast2.loading placeholder is offered only before the first success; the
                // employ callback below never offers one.
                override fun getPlaceholder(): Toast2? {
                    return if (firstLoad) Toast2.loading() else null
                }
            })
        } else {
            repository.getApplyEmploy(page, applyType, object : BizCallback<ApplyEmployResult>(messageHost) {

                override fun onSuccessData(data: ApplyEmployResult?) {
                    handleData(data)
                }

                private fun handleData(data: ApplyEmployResult?) {
                    employResult!!.value = data
                    firstLoad = false
                    if (page == 1) {
                        refreshCache!!.updateRefreshTime(getRefreshKey())
                    }
                }

                override fun isLoadingVisible(): Boolean {
                    return firstLoad
                }

                override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                    return false
                }

                override fun getPlaceholder(): Toast2? {
                    return null
                }
            })

        }
    }
}
