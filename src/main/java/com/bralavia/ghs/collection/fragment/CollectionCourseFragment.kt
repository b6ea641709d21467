/*
 * Shows CollectionCourseResult pages in a pull-to-refresh list through CourseAdapter, in the same
 * bindView, initView, observeViewModel order as the activities list. Results from the view model
 * go to loadRecyclerAdapterList with the adapter. A true refreshEvent starts the refresh layout's
 * autoRefresh, and an ActionEvent whose action is event_collection_change reloads page 1.
 */
package com.bralavia.ghs.collection.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.miretor.stl.bus.event.ActionEvent
import com.miretor.stl.util.StringUtil
import com.bralavia.component.page.PullRefreshFragment
import com.bralavia.ghs.base.dialog.CourseAdapter
import com.bralavia.ghs.collection.data.model.CollectionCourseResult
import com.bralavia.ghs.mine.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionCourseFragment : PullRefreshFragment<CollectionCourseViewModel>() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CourseAdapter

    companion object {
        fun newInstance(): CollectionCourseFragment {
            return CollectionCourseFragment()
        }
    }

    override fun getListLayoutId(): Int {
        return R.layout.pull_refresh_common_recycleview
    }

    override fun getEmptyLayoutId(): Int {
        return 0
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        recyclerView = findViewById(R.id.pull_refresh_recycle_view) as RecyclerView

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        // The result observer reads this lateinit adapter, so it must be created here before any
        // result arrives.
        adapter = CourseAdapter(context)
        recyclerView.adapter = adapter
        val layoutManager =
            LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager

    }

    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel()?.result?.observe(
            this,
            object : Observer<CollectionCourseResult?> {
                override fun onChanged(data: CollectionCourseResult?) {
                    loadRecyclerAdapterList(data, adapter)
                }
            })

        getViewModel()?.refreshEvent?.observe(
            this,
            object : Observer<Boolean> {
                override fun onChanged(data: Boolean?) {
                    data?.let {
                        if (it) {
                            pullRefreshLayout.autoRefresh()
                        }
                    }
                }
            })
    }


    override fun loadPage(pageIndex: Int) {
        // Ignores pageIndex and always asks for page 1; only loadMore forwards the given index.
        getViewModel()?.loadPage(1)
    }

    override fun loadMore(pageIndex: Int) {
        getViewModel()?.loadPage(pageIndex)
    }

    /**
     * Runs on the main thread for posted ActionEvents and ignores any other action; the reload
     * goes straight to the view model without calling autoRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmptyEvent(event: ActionEvent?) {
        if (event == null) {
            return
        }
        if (StringUtil.isEqual("event_collection_change", event.action)) {
            getViewModel()?.loadPage(1)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
