/*
 * Shows the user's total score and a paged list of score entries in a ListView inside a
 * PullRefreshLayout. Refresh resets page to 1, and both refresh and load-more request page through
 * MyScoreViewModel.loadScores. Each ScoreInfo from scores sets the total text. It is then handed
 * with page to PageLoader.loadPagedAdapterList, which can update page through onPageNumberChanged
 * and toggle the empty layout through onEmptyStateChanged. page is therefore state shared between
 * the refresh listener and the observer.
 */
package com.bralavia.ghs.score

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.SimpleListAdapter
import com.miretor.stl.pullrefresh.PullRefreshLayout
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.PageLoader
import com.bralavia.component.page.empty.EmptyLayout
import com.bralavia.ghs.mine.R
import com.bralavia.ghs.score.data.model.ScoreInfo

/**
 * 我的积分
 */
class MyScoreActivity : BaseActivity<MyScoreViewModel>() {

    /**
     * The page the next load-more requests. It starts at 1, is reset to 1 on refresh, and
     * otherwise changes only through PageLoader's onPageNumberChanged.
     */
    private var page: Int = 1

    private lateinit var mTvScoreTotal: TextView
    private lateinit var mPullRefreshLayout: PullRefreshLayout
    private lateinit var mListView: ListView
    private lateinit var mEmptyLayout: EmptyLayout

    override fun getLayoutId(): Int = R.layout.activity_my_score

    override fun bindView(rootView: View) {
        mTvScoreTotal = findViewById(R.id.tv_score_total)
        mPullRefreshLayout = findViewById(R.id.pull_score)
        mListView = findViewById(R.id.list_score)
        mEmptyLayout = findViewById(R.id.view_nodate)
    }

    private lateinit var mAdapter: SimpleListAdapter<ScoreInfo.ScoreDetailItem>

    override fun initView(rootView: View, bundle: Bundle?) {
        setTitle("我的积分")

        mAdapter = object : SimpleListAdapter<ScoreInfo.ScoreDetailItem>(getContext(), R.layout.item_score) {
            override fun convert(position: Int, helper: BaseAdapterHelper, data: ScoreInfo.ScoreDetailItem?) {
                if (data != null) {
                    helper.setText2(R.id.tv_score_title, data.title)
                    helper.setText2(R.id.tv_score_date, data.date)
                    // The score description goes through HtmlUtil.fromHtml, so its markup renders
                    // as styled text.
                    helper.setText3(R.id.tv_score, HtmlUtil.fromHtml(data.scoreDesc))
                }
            }
        }

        mListView.adapter = mAdapter

        mPullRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is not incremented here. It relies on onPageNumberChanged having moved it
                // after the previous result.
                getViewModel()!!.loadScores(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // page is reset before the request, so the PageLoader call for this response also
                // sees page 1.
                page = 1
                getViewModel()!!.loadScores(page)
            }

        })
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The observer also runs for null data. In that case the total text is left alone, but
        // PageLoader still receives null with the current page.
        getViewModel()!!.scores.observe(this, Observer { data ->
            // totalScores
            data?.let { mTvScoreTotal.text = String.format("%s", data.totalScore) }

            // pageScores
            PageLoader.loadPagedAdapterList(mPullRefreshLayout, page, data, mAdapter, object : PageLoader.OnRefreshControlListener {
                override fun onPageNumberChanged(number: Int) {
                    page = number
                }

                override fun onEmptyStateChanged(isEmpty: Boolean) {
                    setEmptyVisibility(isEmpty)
                }
            })
        })
    }

    override fun getPullRefreshLayout(): PullRefreshLayout = mPullRefreshLayout


    private fun setEmptyVisibility(isEmpty: Boolean) {
        // GONE rather than INVISIBLE, so the hidden empty layout takes up no space.
        mEmptyLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE

    }

    override fun getPageName2(): String = "score"
}
