/*
 * Shows the user's inquiries as a pull-to-refresh list in a fragment backed by
 * MyQuestionViewModel. bindView finds the RecyclerView. initView builds an adapter that fills each
 * row with title, read count and reply count, and opens the item's url when the row is clicked.
 * observeViewModel passes each QuestionInfo the view model emits to loadRecycler along with the
 * adapter. initView reads mRecyclerView, so it relies on bindView having assigned it first.
 */
package com.bralavia.ghs.question

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.BizPullRefreshFragment
import com.bralavia.component.router.Navigator
import com.bralavia.ghs.mine.R
import com.bralavia.ghs.question.data.model.QuestionInfo

/**
 * 我的问询
 */
class MyQuestionActivity : BizPullRefreshFragment<MyQuestionViewModel>() {

    //  我的问询列表
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SingleLayoutRecyclerAdapter<QuestionInfo.QuestionItem>

    override fun getContentLayoutId(): Int = R.layout.pull_refresh_common_recycleview

    override fun getEmptyLayoutId(): Int = 0

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        mRecyclerView = findViewById(R.id.pull_refresh_recycle_view)
    }

    override fun initView(rootView: View, bundle: Bundle?) {

        setTitle("我的咨询")

        // A null item is skipped, so a recycled row keeps whatever it showed from its previous
        // binding.
        mAdapter = object : SingleLayoutRecyclerAdapter<QuestionInfo.QuestionItem>(getContext(), R.layout.item_question) {
            override fun convert(position: Int, helper: ViewHolderHelper, item: QuestionInfo.QuestionItem?) {
                if (item != null) {
                    helper.let {
                        // The title goes through HtmlUtil.fromHtml, so markup in the server text
                        // is shown as styled text rather than raw tags.
                        it.applyText(R.id.title, HtmlUtil.fromHtml(item.title))
                        it.applyText(R.id.user_read_count, item.read)
                        it.applyText(R.id.user_reply_count, item.reply)
                        // A new listener is set on every bind, so a recycled row always opens the
                        // url of the item it currently shows.
                        it.itemView.setOnClickListener(object : ThrottledClickListener() {
                            override fun onThrottledClick(v: View) {
                                Navigator.openIfValid(item.url)
                            }
                        })
                    }
                }
            }
        }
        mRecyclerView.adapter = mAdapter
        // LinearLayoutManager with only a context lays rows out vertically.
        mRecyclerView.layoutManager = LinearLayoutManager(getContext())
    }

    /**
     * The safe cast means nothing is observed if the view model is not a MyQuestionViewModel. The
     * observer is tied to this fragment's lifecycle.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        (getViewModel() as? MyQuestionViewModel)?.questions?.observe(this, Observer { data ->
            this.loadRecycler(data, mAdapter)
        })
    }

    /**
     * pageNumber is ignored and page 1 is always requested, so a refresh restarts the list.
     * loadMoreData passes its number through unchanged.
     */
    override fun loadData(pageNumber: Int) {
        (getViewModel() as? MyQuestionViewModel)?.loadQuestions(1)
    }

    override fun loadMoreData(pageNumber: Int) {
        (getViewModel() as? MyQuestionViewModel)?.loadQuestions(pageNumber)
    }

    override fun getPageName2(): String = "consult"
}
