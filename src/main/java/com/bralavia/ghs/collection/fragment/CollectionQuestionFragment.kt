/*
 * Shows CollectionQuestionInfo question items as a pull-to-refresh list in which each row shows a
 * bold HTML-rendered title with read and reply counts, and a tap opens the question's url. The
 * base PullRefreshFragment calls the overrides: bindView finds the RecyclerView, initView builds
 * and attaches the adapter, and observeViewModel passes each questionInfo value into it through
 * loadRecyclerAdapterList. Paging calls viewModel.loadQuestions, and a true refreshSignal makes
 * the pull layout start a refresh.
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
import com.bralavia.ghs.collection.data.model.CollectionQuestionInfo
import com.bralavia.ghs.mine.R

class CollectionQuestionFragment : PullRefreshFragment<CollectionQuestionViewModel>() {

    companion object Factory {
        /**
         * Takes no arguments, so every instance starts out the same and gets its data only from
         * the view model.
         */
        fun create(): CollectionQuestionFragment {
            return CollectionQuestionFragment()
        }
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SingleLayoutRecyclerAdapter<CollectionQuestionInfo.QuestionItem>

    override fun getListLayoutId(): Int {
        return R.layout.pull_refresh_common_recycleview
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // mRecyclerView is lateinit and must be assigned here before initView sets the
        // adapter, or reading it throws.
        mRecyclerView = findViewById(R.id.pull_refresh_recycle_view) as RecyclerView
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        super.initView(rootView, bundle)
        // The adapter is built with the fragment's context, while the layout manager below is
        // built with the activity.
        mAdapter =
            object : SingleLayoutRecyclerAdapter<CollectionQuestionInfo.QuestionItem>(
                context,
                R.layout.item_collection_question
            ) {
                override fun convert(
                    position: Int,
                    helper: ViewHolderHelper,
                    item: CollectionQuestionInfo.QuestionItem?
                ) {
                    // A null item binds nothing, so a recycled row keeps its earlier title and
                    // counts.
                    item?.run {
                        val tvTitle = helper.getView(R.id.title) as TextView?
                        tvTitle?.text = HtmlUtil.fromHtml(this.title)
                        tvTitle?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        // read and reply go through applyText as they are, with no formatting
                        // here.
                        helper.applyText(R.id.user_read_count, this.read)
                        helper.applyText(R.id.user_reply_count, this.reply)
                        // A new listener is set on each bind, so a reused holder opens the url of
                        // the question bound now.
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
        viewModel?.questionInfo?.observe(this, Observer { result ->
            loadRecyclerAdapterList(result, mAdapter)
        })

        viewModel?.refreshSignal?.observe(this, Observer {

            // The check uses == true, so both false and null are ignored.
            if (it == true) {
                pullRefreshLayout.autoRefresh()
            }
        })
    }

    // Refreshing always restarts from the first page.
    override fun loadPage(page: Int) {
        viewModel?.loadQuestions(1)
    }

    override fun loadMore(page: Int) {
        // Unlike loadPage, this passes the requested page number through unchanged.
        viewModel?.loadQuestions(page)
    }

    override fun getEmptyLayoutId(): Int {
        return 0
    }
}
