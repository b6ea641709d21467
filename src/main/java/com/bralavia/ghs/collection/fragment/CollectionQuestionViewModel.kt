/*
 * Loads the question entries of a collection into questionInfo and decides when to load them
 * again. The first showLoading call fetches page 1 directly with a loading placeholder. Later
 * calls only set refreshSignal to true when refreshCache reports the collection_question key as
 * needing a refresh, and whoever observes that signal does the reload. Each successful page-1 load
 * records a new refresh time for that key. onCreate must assign refreshCache before a later
 * showLoading call or a page-1 success.
 */
package com.bralavia.ghs.collection.fragment

import androidx.lifecycle.MutableLiveData

import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.base.util.RefreshCache
import com.bralavia.ghs.collection.data.CollectionRepository
import com.bralavia.ghs.collection.data.model.CollectionQuestionInfo

class CollectionQuestionViewModel : BizViewModel() {

    private val repository = CollectionRepository()

    var questionInfo: MutableLiveData<CollectionQuestionInfo> = MutableLiveData()

    private lateinit var refreshCache: RefreshCache
    private var firstLoad = true
    var refreshSignal = MutableLiveData<Boolean>()

    override fun loadData() {
        loadQuestions(1)
    }

    /**
     * One refresh time per collection tab.
     */
    override fun getRefreshKey(): String = "collection_question"

    override fun onCreate() {
        super.onCreate()
        refreshCache = RefreshCache.all_tab
    }


    override fun showLoading() {
        super.showLoading()
        // The || short-circuits, so the first call never reads refreshCache; firstLoad turns false
        // only on success, so after a failed first load the next showLoading fetches again with
        // the placeholder.
        if (firstLoad || refreshCache.needRefresh(getRefreshKey())) {
            if (firstLoad) {
                loadQuestions(1)
            } else {
                refreshSignal.value = true
            }
        }
    }

    fun loadQuestions(page: Int) {
        repository.loadCollection(
            page,
            "question",
            object : BizCallback<CollectionQuestionInfo>(messageHost) {

                override fun getPlaceholder(): Toast2? {
                    return if (firstLoad) Toast2.loading() else null
                }

                override fun isLoadingVisible(): Boolean {
                    return firstLoad
                }

                override fun interceptError(
                    errorCode: Int,
                    response: BizResponse<*>?
                ): Boolean {
                    return false
                }

                override fun onSuccessData(data: CollectionQuestionInfo?) {
                    handleInfo(data)
                }

                private fun handleInfo(data: CollectionQuestionInfo?) {
                    questionInfo.value = data
                    firstLoad = false

                    // Only page 1 updates the refresh time; loading page 2 or later leaves it as
                    // it was.
                    if (page == 1) {
                        refreshCache.updateRefreshTime(getRefreshKey())
                    }

                }
            })
    }

}
