/*
 * Fills the wiki article page from the view model's LiveData and keeps the collect button and the
 * view model's next collect action in step. Each detail emission redraws the header, tags and
 * markdown and sets the collect state from the detail's own flag. The collected stream reports a
 * toggle and flips that state, and the QR stream shows or hides the code. A click on the collect
 * bar only calls promote; updateCollectionState is what switches the view model's action between
 * add and cancel.
 */
package com.bralavia.ghs.wiki

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.MarkdownPreviewView
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.router.Navigator
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.ghs.home.R

/**
 * 百科详情 (wiki/detail?id=): header picture, title, date and source, tags, the markdown content and
 * the mini-program QR code; the bottom bar collects or un-collects the article, and the title bar
 * shares it when the detail carries share content.
 */
class WikiDetailActivity : BaseActivity<WikiDetailViewModel>() {

    private lateinit var picView: ImageView
    private lateinit var titleView: TextView
    private lateinit var dateView: TextView
    private lateinit var tagsLayout: LinearLayout
    private lateinit var markDownLayout: LinearLayout
    private lateinit var qrView: ImageView
    private lateinit var collectionLayout: LinearLayout
    private lateinit var collectionIcon: ImageView

    /**
     * The share icon is added once, with the first detail that has share content.
     */
    private var shareAdded = false

    override fun getLayoutId(): Int = R.layout.activity_wiki_detail

    override fun getPageName2(): String = "wiki"

    override fun bindView(rootView: View) {
        picView = findViewById(R.id.iv_activity_pic)
        titleView = findViewById(R.id.tv_title)
        dateView = findViewById(R.id.tv_date)
        tagsLayout = findViewById(R.id.view_tags)
        markDownLayout = findViewById(R.id.view_mark_down)
        qrView = findViewById(R.id.iv_qr)
        collectionLayout = findViewById(R.id.lyt_collection)
        collectionIcon = findViewById(R.id.iv_collection)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        title = "百科详情"
        collectionLayout.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                viewModel?.promote()
            }
        })
    }

    override fun observeViewModel() {
        // Each emitted detail redraws the whole page, so the same detail arriving twice gives the
        // same views.
        viewModel?.detailLiveData?.observe(this, Observer { detail ->
            ImageLoader.display(picView, detail.activityPic)
            titleView.text = detail.title
            // Empty date or source is dropped before joining with two spaces: date "A" with source
            // "B" gives "A  B", "A" with an empty source gives "A", and both empty gives empty
            // text.
            dateView.text = listOf(detail.date, detail.source).filter { StringUtil.isNotEmpty(it) }.joinToString("  ")
            // Cleared first so a repeated detail emission does not append a second set of tags.
            tagsLayout.removeAllViews()
            detail.tags?.forEachIndexed { index, tag ->
                val tagView = LayoutInflater.from(this).inflate(R.layout.item_tag, null).findViewById<TextView>(R.id.tag)
                tagView.text = tag
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Only tags after the first get the 8dp left gap, so the row starts flush: three
                // tags get a gap before the second and the third.
                if (index > 0) {
                    layoutParams.leftMargin = DensityUtil.dp2px(8f)
                }
                tagsLayout.addView(tagView, layoutParams)
            }
            renderMarkdown(detail.contents)
            // The detail's own collected flag sets both the icon and the next action on every
            // emission, with no message shown.
            updateCollectionState(detail.hasCollected)
            val shareInfo = detail.shareInfo
            // shareAdded stops later details from adding a second share button or replacing the
            // first config. A detail with empty share content leaves the flag unset, so a later
            // detail can still add the button.
            if (!shareAdded && shareInfo != null && StringUtil.isNotEmpty(shareInfo.shareContent)) {
                shareAdded = true
                // The config is built once from this detail and captured by the click listener, so
                // later changes to the share info do not reach it.
                val shareConfig = ShareConfig.newBuilder()
                        .channels(shareInfo.shareChannels)
                        .shareTypes(viewModel!!.getShareChannels())
                        .title(shareInfo.shareTitle)
                        .text(shareInfo.shareContent)
                        .imageUrl(shareInfo.shareImg)
                        .url(shareInfo.shareLink)
                        .build()
                getStatusLayout().setButtonClick(R.drawable.ic_share, object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View) {
                        ShareHelper.showShareDialog(activity, shareConfig)
                    }
                })
            }
        })
        viewModel?.collectedLiveData?.observe(this, Observer { collected ->
            getMessageSink().showMessage(if (collected) "已收藏" else "已取消收藏")
            updateCollectionState(collected)
        })
        viewModel?.qrImageLiveData?.observe(this, Observer { qrImage ->
            if (StringUtil.isEmpty(qrImage)) {
                qrView.visibility = View.GONE
            } else {
                qrView.visibility = View.VISIBLE
                ImageLoader.display(qrView, qrImage)
            }
        })
    }

    /**
     * The next collect request adds when not collected and cancels when collected.
     */
    private fun updateCollectionState(collected: Boolean) {
        // If the view model is gone, this returns before changing either the action or the icon.
        val model = viewModel ?: return
        model.action = if (collected) model.cancelAction else model.addAction
        collectionIcon.setImageResource(if (collected) R.drawable.ic_collection_selected else R.drawable.ic_collection_normal)
    }

    private fun renderMarkdown(content: String?) {
        // On empty content this returns before the layout is cleared, so any markdown view already
        // shown stays in place.
        if (StringUtil.isEmpty(content)) return
        val markdownView = MarkdownPreviewView(this)
        // Content is handed over only once the preview view reports that it has finished loading,
        // and the link callback is attached at the same point.
        markdownView.setOnLoadingFinishListener(object : MarkdownPreviewView.LoadingFinishListener {
            override fun onLoadingFinished() {
                markdownView.renderMarkdown(content!!)
                markdownView.setOnWebLoadCallBack(object : MarkdownPreviewView.WebLoadCallBack {
                    override fun onUrlClicked(context: Context, url: String) {
                        // Each link tap in the rendered article is passed to
                        // Navigator.openIfValid.
                        Navigator.openIfValid(url)
                    }
                })
            }
        })
        // The old view is removed before the new one is added, so the layout holds one markdown
        // view at a time.
        markDownLayout.removeAllViews()
        markDownLayout.addView(markdownView)
    }
}
