/*
 * Implements PageController with two display paths. The first is a blocking LoadingDialog, made
 * lazily on the activity and then reused. The second is an overlay FrameLayout, found by
 * R.id.loading_view_id inside viewContainer or added there on first use. Both paths take their
 * content from buildLoadingView, where style 1 gives a small fixed-size icon with hint-colored
 * text. showEmpty only dismisses the dialog and showRetry only hides the overlay. showContent and
 * showError redraw the overlay, with style 0 on a transparent background and style 1 on white.
 */
package com.bralavia.component.page.loading

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.miretor.btl.image.ImageLoader
import com.miretor.btl.page.PageController
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.KeyboardUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.page.config.PageManager

class LoadingPresenter(private val activity: FragmentActivity?, private val viewContainer: ViewGroup) : PageController {

    /**
     * Falls back to the container's own context when there is no activity, so overlay views can
     * still be built.
     */
    private val appContext: Context
        get() = if (activity != null) activity.applicationContext else viewContainer.context

    /**
     * Made on the first showStateWithCode call and reused afterwards; nothing here sets it back to
     * null.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun showLoading() {
        // Style 0 with the default text; via showState the image resource becomes -1, so the
        // PageManager icon is used.
        showState(0, "加载中...")

    }

    override fun showState(style: Int, content: String) {
        // -1 means no image, because buildLoadingView loads imgRes only when it is greater than 0.
        showStateWithCode(style, content, -1)
    }

    override fun showStateWithCode(style: Int, content: String, imgRes: Int) {
        // A new view is built on every call; if the dialog is already showing, setLoadingView puts
        // it in place of the old one.
        val loadingView = buildLoadingView(style, content, imgRes)
        if (loadingDialog == null) {
            // The dialog path needs a non-null activity; the !! throws when the presenter was made
            // without one.
            loadingDialog = LoadingDialog(activity!!, R.style.LoadingDialog)
        }
        // Not cancelable, so the back key or an outside touch cannot close it; showEmpty is the
        // only dismiss here.
        loadingDialog!!.setLoadingView(loadingView).setCancelable(false)
        loadingDialog!!.show()
        // Hides the soft keyboard after the dialog is shown.
        KeyboardUtil.hideSoftInput(activity)
    }

    override fun showEmpty() {
        // Dismisses only a dialog that was made; the instance is kept for the next show.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    override fun showContent() {
        showStateMessage(0, "加载中...")
    }

    override
    fun showError() {
        showStateMessage(1, "加载中...")
    }

    override fun showRetry() {
        val container = viewContainer.findViewById<FrameLayout>(R.id.loading_view_id)
        // If no overlay was ever added, findViewById returns null and nothing changes.
        container?.visibility = View.GONE
    }

    override fun showStateMessage(style: Int, content: String) {
        var container: FrameLayout? = viewContainer.findViewById(R.id.loading_view_id)
        // The first call creates the overlay and gives it the id so later calls find and reuse it.
        // Making it clickable keeps touches from reaching the views below it.
        if (container == null) {
            container = FrameLayout(appContext)
            container.id = R.id.loading_view_id
            container.isClickable = true
            val layoutParam = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            viewContainer.addView(container, layoutParam)
        }
        // Clears the previous loading view so only one is shown at a time.
        container.removeAllViews()
        // add loading view
        val loadingView = buildLoadingView(style, content, -1)
        val params = FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        container.addView(loadingView, params)
        // background and visibility
        if (style == 1) {
            container.setBackgroundColor(Color.WHITE)
        } else {
            container.setBackgroundColor(Color.TRANSPARENT)
        }
        // Moves the overlay to the end of the child order so it draws above siblings that were
        // added after it.
        container.bringToFront()
        container.visibility = View.VISIBLE
    }

    private fun buildLoadingView(style: Int, content: String, imgRes: Int): LoadingView {
        val loadingView = LoadingView(appContext)
        if (style == 1) {
            // Style 1 removes the inner layout's background and fixes the image to 29dp square.
            UICompatUtils.setBackground(loadingView.linearLayout, null)
            loadingView.imageView.layoutParams = LinearLayout.LayoutParams(DensityUtil.dp2px(29f), DensityUtil.dp2px(29f))
            // A positive imgRes shows that image; 0 or -1 falls back to the PageManager loading
            // icon.
            if (imgRes>0) {
                ImageLoader.display(loadingView.imageView, imgRes)
            } else {
                loadingView.setDrawableRes(PageManager.instance.loadingIcon)
            }
            // Empty content is replaced by the default text here, whereas the other branch passes
            // the content through as it is, even when empty.
            val finalContent = if (StringUtil.isEmpty(content)) "加载中..." else content
            loadingView.textView.visibility = View.VISIBLE
            loadingView.textView.setTextColor(PageColorTheme.instance.hintColor)
            loadingView.textView.text = finalContent
        } else {
            if (imgRes>0) {
                ImageLoader.display(loadingView.imageView, imgRes)
            } else {
                loadingView.setDrawableRes(PageManager.instance.loadingIcon)
            }
            loadingView.setText(content)
        }
        return loadingView
    }
}
