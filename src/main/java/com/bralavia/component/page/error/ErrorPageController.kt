/*
 * Shows an error page over a container as a ProgressDisplay: setProgress builds an ErrorLayout
 * once, fills its icon, hint and button from progressType and from whether a RetryListener was
 * given, then adds it to the container and brings it to the front, while showProgress hides it
 * again. Retry buttons hide the layout before calling the listener. Without a listener, a load
 * error instead posts BACK_HOME_EVENT and finishes the activity.
 */
package com.bralavia.component.page.error

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.miretor.btl.page.ProgressDisplay
import com.miretor.btl.page.RetryListener
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.page.config.PageManager

class ErrorPageController @JvmOverloads constructor(private var container: ViewGroup, val initialListener: RetryListener? = null) : ProgressDisplay {
    private var errorLayout: ErrorLayout? = null
    private var listener: RetryListener? = initialListener

    companion object {
        const val BACK_HOME_EVENT = "event_back_home"
    }

    /**
     * Looks at the container's direct children only, so an ErrorLayout nested deeper is not found
     * and a new one would be added.
     */
    private fun hasErrorLayout(): Boolean {
        val count = container.childCount
        for (i in 0 until count) {
            if (container.getChildAt(i) is ErrorLayout) {
                return true
            }
        }
        return false
    }


    override fun setProgress(progressType: Int) {
        // The layout is built only when the container has no ErrorLayout child, so a later call
        // with another progressType shows the earlier layout unchanged.
        if (!hasErrorLayout()) {
            errorLayout = ErrorLayout(container.context)
            errorLayout?.setBackgroundColor(PageColorTheme.instance.backgroundColor)
            errorLayout?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

            // Only 0 and 1 fill in icon and text; any other value adds a layout with its
            // background alone.
            if (progressType == 0) { //无网络
                errorLayout?.setIconResource(PageManager.instance.networkErrorIcon)
                if (listener == null) {
                    errorLayout?.setHintText("亲，网络不好，请返回后重试~")
                    errorLayout?.setBtnVisibility(View.GONE)
                    errorLayout?.setOnClickListener(null)
                } else {
                    errorLayout?.setHintText("网络不好，试试检查下网络设置")
                    errorLayout?.setBtnText("重新加载")
                    errorLayout?.setBtnVisibility(View.VISIBLE)
                    // The layout is hidden first and then passed to onRetryClick, so it stays gone
                    // until setProgress shows it again.
                    errorLayout?.setBtnClickListener(View.OnClickListener { v: View? ->
                        errorLayout?.setVisibility(View.GONE)
                        listener?.onRetryClick(errorLayout!!)
                    })
                }
            } else if (1 == progressType) { //加载出错
                errorLayout?.setIconResource(PageManager.instance.errorIcon)
                if (listener == null) {
                    errorLayout?.setHintText("嗯？居然出错了,去逛逛其他的吧！")
                    errorLayout?.setBtnVisibility(View.VISIBLE)
                    errorLayout?.setBtnText("回首页")
                    // The container's context must be an Activity, or the cast inside throws
                    // ClassCastException when the button is clicked.
                    errorLayout?.setBtnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(view: View) {
                            EventBuses.postAction(BACK_HOME_EVENT)
                            (container.context as Activity).finish()
                        }
                    })
                } else {
                    errorLayout?.setHintText("嗯？居然出错了")
                    errorLayout?.setBtnText("重新加载")
                    errorLayout?.setBtnVisibility(View.VISIBLE)
                    errorLayout?.setBtnClickListener(View.OnClickListener { v: View? ->
                        errorLayout?.setVisibility(View.GONE)
                        listener?.onRetryClick(errorLayout!!)
                    })
                }
            }
            errorLayout?.setBackgroundResource(R.color.color_white)
            container.addView(errorLayout)
        }
        errorLayout?.bringToFront()
        errorLayout?.setVisibility(View.VISIBLE)
        // A hidden container would hide the error page too, so it is made visible here.
        if (container.visibility != View.VISIBLE) {
            container.visibility = View.VISIBLE
        }
    }

    /**
     * Only hides the layout; it stays a child of the container, and the call does nothing if
     * setProgress never built one.
     */
    override fun showProgress() {
        errorLayout?.setVisibility(View.GONE)
    }

}
