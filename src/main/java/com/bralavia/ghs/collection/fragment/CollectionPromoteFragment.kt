/*
 * Shows CollectionPromoteResult items as a pull-to-refresh list in which each row shows a bold
 * HTML-rendered title, a time and a row of tag labels, and a tap opens the item's url. The base
 * PullRefreshFragment calls the overrides: bindView finds the RecyclerView, initView builds the
 * adapter with its tag-building bind logic and attaches it, and observeViewModel passes each
 * result from CollectionPromoteViewModel into the adapter through loadRecyclerAdapterList.
 * loadPage and loadMore both call viewModel.loadPage, and a true refreshEvent makes the pull
 * layout start a refresh.
 */
package com.bralavia.ghs.collection.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.PullRefreshFragment
import com.bralavia.component.router.Navigator
import com.bralavia.ghs.collection.data.model.CollectionPromoteResult
import com.bralavia.ghs.mine.R

class CollectionPromoteFragment : PullRefreshFragment<CollectionPromoteViewModel>() {

    companion object Factory {
        fun create(): CollectionPromoteFragment {
            return CollectionPromoteFragment()
        }
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SingleLayoutRecyclerAdapter<CollectionPromoteResult.ListItem>

    override fun getListLayoutId(): Int {
        return R.layout.pull_refresh_common_recycleview
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // mRecyclerView is lateinit, so it must be assigned here before initView sets the adapter
        // on it.
        mRecyclerView = findViewById(R.id.pull_refresh_recycle_view) as RecyclerView
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        super.initView(rootView, bundle)
        mAdapter =
            object : SingleLayoutRecyclerAdapter<CollectionPromoteResult.ListItem>(
                activity,
                R.layout.item_collection_promote
            ) {
                override fun convert(
                    position: Int,
                    helper: ViewHolderHelper,
                    item: CollectionPromoteResult.ListItem?
                ) {
                    // A null item binds nothing, so a recycled row keeps its earlier title, time
                    // and tags.
                    item?.run {
                        val tvTitle = helper.getView(R.id.title) as TextView?
                        tvTitle?.text = HtmlUtil.fromHtml(this.title)
                        tvTitle?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        helper.applyText(R.id.date, this.time)
                        val tagGroup = helper.getView(R.id.ll_tags) as LinearLayout?
                        tagGroup?.removeAllViews()
                        val tags = this.tags
                        // With null or empty tags the cleared group stays empty.
                        if (tags != null && tags.isNotEmpty()) {
                            for (i in tags.indices) {
                                val view =
                                    LayoutInflater.from(context).inflate(R.layout.item_tag, null)
                                view.setBackgroundResource(R.drawable.bg_tag)
                                val tagTv = view.findViewById<TextView>(R.id.tag)
                                tagTv.text = tags[i]
                                val layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                // Only tags after the first get a left margin, which spaces them
                                // apart without indenting the row: three tags get margins of 0,
                                // 8dp and 8dp, with DensityUtil converting dp to pixels.
                                if (i > 0) {
                                    layoutParams.leftMargin = DensityUtil.dp2px(8f)
                                }
                                tagGroup?.addView(tagTv, layoutParams)
                            }
                        }

                        // A new listener is set on each bind, so a reused holder opens the url of
                        // the item bound now.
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
            loadRecyclerAdapterList(result, mAdapter)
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
