/*
 * Shows a bottom-anchored poster dialog with a share-target grid beneath it. The poster holds a
 * title, a markdown description and a QR bitmap. Callers go through createBuilder, set fields with
 * the with* methods, then call build(), which attaches the Builder to a new dialog and shows it at
 * once. initView reads the Builder to fill the poster and choose the share targets. Tapping a
 * target snapshots the poster view into a bitmap once, puts it on the share config and hands off
 * to ShareHelper before dismissing.
 */
package com.bralavia.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.MarkdownPreviewView
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.ScreenUtil
import com.bralavia.component.page.BaseFragment
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.umeng.share.ShareParams2
import com.bralavia.component.umeng.share.callback.ShareListener
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.component.util.ToastUtil
import com.bralavia.ghs.base.R
import com.bralavia.ghs.base.util.ViewBitmapUtil
import com.bralavia.view.adapter.BaseItemAdapter

class SharePosterDialog : BaseFragment<BizViewModel>() {

    private lateinit var mTopPoster: RelativeLayout
    private lateinit var backImage: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mLytContent: LinearLayout
    private lateinit var mQrImage: ImageView
    private lateinit var mShareGridView: GridView
    private lateinit var mCancel: ShapeButton
    /**
     * Only Builder.build assigns this, so a dialog instance created any other way has none and
     * closes itself in initView.
     */
    private var builder: Builder? = null
    /**
     * Snapshot of mTopPoster, captured on the first target tap and reused for every later tap on
     * this dialog.
     */
    private var posterBitmap: Bitmap? = null

    companion object {

        fun createBuilder(activity: FragmentActivity): Builder {
            return Builder(activity)
        }

    }

    class Builder(var mActivity: FragmentActivity) {

        var title: String? = null
        var description: String? = null
        var bitmap: Bitmap? = null
        var url: String? = null

        var shareContent: ShareConfig? = null
        var callback: ShareListener? = null

        fun withTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun withDescription(description: String?): Builder {
            this.description = description
            return this
        }

        fun withBitmap(bitmap: Bitmap?): Builder {
            this.bitmap = bitmap
            return this
        }

        fun withUrl(url: String?): Builder {
            this.url = url
            return this
        }

        fun withShareContent(shareContent: ShareConfig?): Builder {
            this.shareContent = shareContent
            return this
        }

        fun withCallback(callback: ShareListener?): Builder {
            this.callback = callback
            return this
        }

        /**
         * Creating the dialog and showing it happen together, so callers must set every field
         * before calling build; later Builder changes are still visible because the dialog keeps
         * this same Builder object.
         */
        fun build(): SharePosterDialog {
            val fragment = SharePosterDialog().apply {
                builder = this@Builder
            }
            fragment.showPageAs(mActivity, "分享海报")
            return fragment
        }

    }

    override fun getLayoutId() = R.layout.dialog_share_poster

    override fun bindView(rootView: View) {
        mTopPoster = findViewById(R.id.top_poster)
        backImage = findViewById(R.id.back_image)
        mTvTitle = findViewById(R.id.tv_title)
        mLytContent = findViewById(R.id.lyt_content)
        mQrImage = findViewById(R.id.qr_image)
        mShareGridView = findViewById(R.id.share_gridview)
        mCancel = findViewById(R.id.cancel)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        // Without a Builder there is nothing to render, so the dialog dismisses and skips all
        // binding.
        val builder = this.builder ?: kotlin.run {
            dismiss()
            return
        }
        mTvTitle.text = builder.title
        val view = MarkdownPreviewView(builder.mActivity)

        // Rendering waits for the preview's loading-finished callback; a null description renders
        // as empty markdown.
        view.setOnLoadingFinishListener(object : MarkdownPreviewView.LoadingFinishListener {
            override fun onLoadingFinished() {
                view.renderMarkdown(builder.description ?: "")
                // The width is resized only after content loads, so it follows the height laid out
                // by then; it is the height times the fixed ratio, truncated, e.g. height 1000
                // gives width 737.
                mTopPoster.apply {
                    // keep the poster's width proportional to its height
                    layoutParams.width =
                        (getHeight().toFloat() * 0.73777777f).toInt()
                }
            }
        })
        mLytContent.addView(view)
        mQrImage.setImageBitmap(builder.bitmap)

        val adapter = ShareAdapter(builder.mActivity)
        val shareContent = builder.shareContent
        // A missing config or an empty imageList falls back to every known target from
        // ShareParams2.getAll.
        if (shareContent == null || shareContent.builder.imageList.isEmpty()) {
            adapter.addAll(ShareParams2.getAll())
        } else {
            adapter.addAll(resolveShareTargets(shareContent.builder.imageList))
        }
        // Columns are capped at five so targets wrap into extra rows: 7 targets give 5 columns and
        // two rows, while 3 targets give 3 columns in one row.
        if (adapter.getSize() > 5) {
            mShareGridView.numColumns = 5
        } else {
            mShareGridView.numColumns = adapter.getSize()
        }
        mShareGridView.adapter = adapter
        mCancel.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                dismiss()
            }
        })

    }

    /**
     * Maps target names to ShareParams2 in list order. Names that findByType does not recognise
     * are dropped, and repeated names are kept. If no name matches, every target is offered
     * instead.
     */
    private fun resolveShareTargets(list: List<String>): List<ShareParams2> {
        val params: ArrayList<ShareParams2> = ArrayList()
        for (targetName in list) {
            if (ShareParams2.findByType(targetName) != null) {
                ShareParams2.findByType(targetName)?.let {
                    params.add(it)
                }
            }
        }
        if (params.isEmpty()) {
            return ShareParams2.getAll()
        }
        return params
    }

    private inner class ShareAdapter(context: Context) :
        BaseItemAdapter<ShareParams2>(context, R.layout.share_item) {

        override fun bindView2(holder: BaseItemAdapter.ViewHolder, position: Int, item: ShareParams2?) {
            val shareImage = holder.findView<ImageView>(R.id.share_icon)
            val shareTitle = holder.findView<TextView>(R.id.share_title)
            // A null item gets no click handler and keeps whatever icon and title the recycled row
            // already showed.
            if (item != null) {
                holder.convertView.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View) {
                        // The share config is required because the poster bitmap is attached to it
                        // and it is passed to ShareHelper.
                        if (builder!!.shareContent == null) {
                            ToastUtil.show("分享参数不能为空")
                            return
                        }
                        // Capturing is asynchronous, so the share starts from the callback only
                        // after the bitmap exists; the same bitmap serves as both the full image
                        // and the mini-program thumbnail.
                        if (posterBitmap == null) {
                            ViewBitmapUtil.createBitmap(
                                mTopPoster,
                                object : ViewBitmapUtil.BitmapCallback {
                                    override fun onBitmapCreated(bitmap: Bitmap) {
                                        posterBitmap = bitmap
                                        builder?.shareContent?.builder?.image(posterBitmap)
                                        builder?.shareContent?.builder?.miniThumb(posterBitmap)
                                        //执行分享操作
                                        shareToPlatform(item)
                                    }
                                })
                        } else {
                            //执行分享操作
                            shareToPlatform(item)
                        }
                    }
                })
                shareImage.setImageResource(item.icon)
                shareTitle.text = item.title
            }
        }
    }

    /**
     * 分享到平台
     */
    private fun shareToPlatform(item: ShareParams2) {
        // Results are reported to a PosterShareCallback, and the dialog closes right after the
        // share action is built.
        ShareHelper.buildShareAction(
            context = builder!!.mActivity,
            item = item,
            shareModel = builder!!.shareContent!!,
            callback = PosterShareCallback()
        )
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window is docked to the bottom edge, spans the full screen width and uses the bottom
        // slide animation.
        dialog?.window?.let {
            val lp: WindowManager.LayoutParams = it.getAttributes()
            lp.windowAnimations = R.style.DialogBottomAnim
            lp.gravity = Gravity.BOTTOM
            lp.width = ScreenUtil.getScreenWidth(activity!!)
        }
    }
}
