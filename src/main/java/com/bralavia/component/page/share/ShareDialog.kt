/*
 * A bottom-anchored share fragment that lists share channels in a grid and passes the tapped
 * channel, with the configured ShareConfig, to ShareHelper. It must be built through Builder.
 * create() stores the builder, shows the fragment under TAG and makes it non-cancelable, and
 * initView then reads the title, config and callback from that builder. Channels come from the
 * config's channel names when any of them resolve; otherwise every ShareParams2 entry is listed.
 * Tapping a channel or the cancel button closes it through dismiss().
 */
package com.bralavia.component.page.share

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.ScreenUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.base.R
import com.bralavia.component.page.BaseFragment
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.umeng.share.ShareParams2
import com.bralavia.component.umeng.share.callback.ShareListener
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.component.util.ToastUtil
import com.bralavia.view.adapter.BaseItemAdapter

class ShareDialog : BaseFragment<BizViewModel>() {

    companion object {
        @JvmStatic
        fun createBuilder(mActivity: FragmentActivity): ShareDialog.Builder {
            return ShareDialog.Builder(mActivity)
        }

        const val TAG = "share_dialog"
    }

    /**
     * Set only by Builder.create(). A ShareDialog made any other way closes itself in initView.
     */
    private lateinit var builder: ShareDialog.Builder

    override fun getLayoutId(): Int {
        return R.layout.dialog_share
    }

    private lateinit var mDialogTitle: TextView
    private lateinit var gridView: GridView
    private lateinit var mCancel: ShapeButton

    override fun bindView(rootView: View) {
        mDialogTitle = findViewById(R.id.dialog_title) as TextView
        gridView = findViewById(R.id.share_gridview) as GridView
        mCancel = findViewById(R.id.cancel) as ShapeButton
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        if (!::builder.isInitialized) {
            // dismiss() does nothing before the fragment is resumed, so the fragment is removed.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        if (StringUtil.isNotEmpty(builder.dialogTitle)) {
            mDialogTitle.text = builder.dialogTitle
        }
        val adapter = ShareAdapter(context!!)
        // A missing config still lists every channel, but tapping one only shows a toast (see
        // onThrottledClick below).
        if (builder.shareModel != null) {
            if (builder.shareModel!!.builder.channels.isNotEmpty()) {
                adapter.addAll(resolveChannels(builder.shareModel!!.builder.channels))
            } else {
                adapter.addAll(ShareParams2.getAll())
            }
        } else {
            adapter.addAll(ShareParams2.getAll())
        }
        // Columns are capped at five. For example, 3 channels give 3 columns in one row, and 8
        // channels give 5 columns over 2 rows.
        if (adapter.getSize() > 5) {
            gridView.numColumns = 5
        } else {
            gridView.numColumns = adapter.getSize()
        }
        gridView.adapter = adapter
        mCancel.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                dismiss()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog window exists only when the fragment is shown as a dialog. Its gravity is set
        // to the bottom, and its width to the full screen width.
        val window = dialog?.window
        if (null != window) {
            val lp = window.attributes
            lp.windowAnimations = R.style.DialogBottomAnim // 添加动画
            lp.gravity = Gravity.BOTTOM
            lp.width = ScreenUtil.getScreenWidth(activity!!)
        }
    }

    /**
     * Names that findByType does not match are skipped, repeated names give repeated entries, and
     * order follows the input. For example, ["a", "x"] where only "a" is known yields one entry.
     * If no name matches, every channel is returned.
     */
    private fun resolveChannels(channelNames: List<String>): List<ShareParams2> {
        val temp = ArrayList<ShareParams2>()
        for (name in channelNames) {
            if (ShareParams2.findByType(name) != null) {
                if (ShareParams2.findByType(name)!= null) {
                    val shareParams2 = ShareParams2.findByType(
                            name
                    )
                    temp.add(shareParams2!!)
                }
            }
        }
        return if (temp.isEmpty()) {
            ShareParams2.getAll()
        } else temp
    }


    override fun onContentReady() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class ShareAdapter(context: Context) : BaseItemAdapter<ShareParams2>(context, R.layout.share_item) {
        override fun bindView2(viewHolderFactory: ViewHolder, position: Int, item: ShareParams2?) {
            // Both views are looked up before the null-item check, and they are used only after
            // it.
            val icon = viewHolderFactory.findView<View>(R.id.share_icon) as ImageView?
            val title = viewHolderFactory.findView<View>(R.id.share_title) as TextView?

            if (null == item) {
                return
            }
            viewHolderFactory.convertView.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(view: View) {
                    // The config is checked when the item is clicked, not when it is bound, so a
                    // dialog built without withShareModel still renders its grid.
                    if (builder.shareModel == null) {
                        ToastUtil.show("分享参数不能为空")
                        return
                    }
                    ShareHelper.buildShareAction(activity!!, item, builder.shareModel!!, builder.shareCallback)
                    dismiss()
                }
            })
            icon!!.setImageResource(item.icon)
            title!!.setText(item.title)
        }

    }

    /**
     * Collects the dialog's settings. Each with-method sets one field and returns the same builder
     * for chaining.
     */
    class Builder(private val mActivity: FragmentActivity) {
        var dialogTitle: String? = null
        var shareModel: ShareConfig? = null
        var shareCallback: ShareListener? = null

        fun withDialogTitle(dialogTitle: String): Builder {
            this.dialogTitle = dialogTitle
            return this
        }

        fun withShareModel(shareModel: ShareConfig): Builder {
            this.shareModel = shareModel
            return this
        }


        fun withShareCallback(shareCallback: ShareListener?): Builder {
            this.shareCallback = shareCallback
            return this
        }

        fun create(): ShareDialog {
            val dialog = ShareDialog()
            // The builder is assigned before showPageAs, so initView finds it set and does not
            // remove the fragment.
            dialog.builder = this
            dialog.showPageAs(mActivity, TAG)
            dialog.isCancelable = false
            return dialog
        }
    }
}
