/*
 * Shows an EmptyLayout over a container's content in answer to page lifecycle callbacks. The first
 * onPageStart or onPageError creates the layout and adds it to the container. Later calls reuse
 * it: they only bring it to the front, show it and reset the icon. onPageEnd hides it.
 */
package com.bralavia.component.page.empty

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.miretor.btl.page.PageListener
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.page.config.PageManager

class EmptyPageController(private val mContainer: ViewGroup) : PageListener {

    private var layout: EmptyLayout? = null

    override fun onPageStart() {
        // A started page is shown as empty at once, with a fixed hint.
        onPageError("居然一点内容都没有")
    }

    override fun onPageEnd() {
        if (layout != null) {
            // The layout is hidden only while the container itself is not GONE; otherwise the
            // layout keeps its visibility.
            if (mContainer.visibility != View.GONE) {
                layout!!.visibility = View.GONE
            }
        }
    }

    override fun onPageError(message: String) {
        if (layout == null) {
            val context = mContainer.context
            layout = EmptyLayout(context)
            layout!!.setBackgroundColor(PageColorTheme.instance.backgroundColor)
            layout!!.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // The hint is set only when the layout is created, so messages from later onPageError
            // calls do not replace it.
            layout!!.setHintText(message)
            //此处完成了容器的添加，其它情况下不需要操作容器
            mContainer.addView(layout)
        }
        layout!!.bringToFront()
        layout!!.visibility = View.VISIBLE
        if (mContainer.visibility != View.VISIBLE) {
            mContainer.visibility = View.VISIBLE
        }
        layout!!.setIconResource(PageManager.instance.emptyIcon)
    }
}
