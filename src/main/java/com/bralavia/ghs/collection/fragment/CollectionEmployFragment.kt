/*
 * Shows CollectionEmployResult items as a pull-to-refresh list in which each row shows a title,
 * company and salary, and a tap opens the item's url. The base PullRefreshFragment calls the
 * overrides: bindView finds the RecyclerView, initView builds the adapter and attaches it, and
 * observeViewModel passes each emitted result into that adapter through loadRecyclerAdapterList.
 * Paging runs the other way, from loadPage and loadMore to viewModel.loadPage, and a true
 * refreshEvent makes the pull layout start a refresh on its own.
 */
package com.bralavia.ghs.collection.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.PullRefreshFragment
import com.bralavia.component.router.Navigator
import com.bralavia.ghs.collection.data.model.CollectionEmployResult
import com.bralavia.ghs.mine.R

class CollectionEmployFragment : PullRefreshFragment<CollectionEmployViewModel>() {

    companion object Factory {
        /**
         * Takes no arguments, so every instance starts out the same and gets its data only from
         * the view model.
         */
        fun create(): CollectionEmployFragment {
            return CollectionEmployFragment()
        }
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SingleLayoutRecyclerAdapter<CollectionEmployResult.ListItem>

    override fun getListLayoutId(): Int {
        return R.layout.pull_refresh_common_recycleview
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // mRecyclerView is lateinit, so it has to be assigned here before initView attaches
        // the adapter; reading it earlier throws.
        mRecyclerView = findViewById(R.id.pull_refresh_recycle_view) as RecyclerView
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        super.initView(rootView, bundle)
        mAdapter = object : SingleLayoutRecyclerAdapter<CollectionEmployResult.ListItem>(activity,R.layout.item_collection_employ){
            override fun convert(position: Int, helper: ViewHolderHelper, item: CollectionEmployResult.ListItem?) {
                // A null item binds nothing, so a recycled row keeps whatever it showed before.
                item?.run {
                    val tvTitle = helper.getView(R.id.title) as TextView?
                    tvTitle?.text = HtmlUtil.fromHtml(this.title)
                    tvTitle?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    helper.applyText(R.id.subtitle,this.company)
                    helper.applyText(R.id.salary,this.salary)
                    // A new listener is set on each bind, so a reused holder opens the url of the
                    // item bound now rather than an earlier one.
                    helper.itemView.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(view: View) {
                            Navigator.openIfValid(this@run.url)
                        }

                    })
                }
            }

        }
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // mAdapter is lateinit, so this observer needs initView to have run before
        // observeViewModel.
        viewModel?.result?.observe(this, Observer { result ->
            loadRecyclerAdapterList(result,mAdapter)
        })

        viewModel?.refreshEvent?.observe(this, Observer {

            // The check uses == true, so both false and null are ignored.
            if (it == true) {
                pullRefreshLayout.autoRefresh()
            }
        })
    }

    // Refreshing always restarts from the first page.
    override fun loadPage(page: Int) {
        viewModel?.loadPage(1)
    }

    override fun loadMore(page: Int) {
        // Unlike loadPage, this passes the requested page number through unchanged.
        viewModel?.loadPage(page)
    }

    override fun getEmptyLayoutId(): Int {
        return 0
    }
}
