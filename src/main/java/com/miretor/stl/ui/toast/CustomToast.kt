/*
 * Shows a toast built from a layout the subclass supplies, filling the text and an optional icon
 * through the ids from getTextViewId and getImageViewId. showToast drops empty text, then runs
 * displayToast directly when Toaster reports the main thread and otherwise hands it to
 * Toaster.post. displayToast cancels any current toast first, so this instance tracks at most one
 * toast in currentToast at a time.
 */
package com.miretor.stl.ui.toast

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

abstract class CustomToast(private val context: Context) {
    private val windowManager: WindowManager
    private var toastView: View? = null
    private var iconView: ImageView? = null
    private var currentToast: ToastApi? = null

    init {
        this.windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * 显示自定义吐司
     *
     * @param text 提示文本
     */
    @JvmOverloads
    fun showToast(text: String, @DrawableRes iconRes: Int = -1, gravity: Int = Gravity.CENTER, yOffset: Int = 0) {
        if (TextUtils.isEmpty(text)) {
            return
        }

        if (Toaster.isMainThread()) {
            displayToast(text, iconRes, gravity, yOffset)
        } else {
            Toaster.post(Runnable {
                displayToast(text, iconRes, gravity, yOffset)
            })
        }
    }

    @Synchronized
    private fun prepareView(text: String): View {
        if (toastView == null) {
            val inflater = LayoutInflater.from(context)
            toastView = inflater.inflate(getLayoutId(), null)
        }
        // A view still attached to a window is removed from the WindowManager before it is handed
        // to the new toast.
        if (toastView?.parent != null) {
            windowManager.removeView(toastView)
        }

        iconView = toastView?.findViewById(getImageViewId())

        val textView = toastView?.findViewById<TextView>(getTextViewId())
        textView?.text = text

        return toastView!!
    }

    private fun displayToast(text: String, @DrawableRes iconRes: Int, gravity: Int, yOffset: Int): ToastApi {
        cancel()

        currentToast = Toaster.makeText(context, text)

        val toastView = prepareView(text)
        if (iconView != null) {
            // An iconRes of 0 or the default -1 leaves the icon's image and visibility as the
            // freshly inflated layout defines them.
            if (iconRes > 0) {
                iconView?.setImageResource(iconRes)
                iconView?.visibility = View.VISIBLE
            }
        }
        currentToast?.setView(toastView)
        currentToast?.setGravity(gravity, 0, yOffset)
        currentToast?.setDuration(0L)
        currentToast?.show()

        return currentToast!!
    }

    /**
     * 取消展示吐司
     */
    fun cancel() {
        if (currentToast != null) {
            currentToast!!.cancel()
            currentToast = null
        }
        // Clearing toastView makes the next prepareView inflate a fresh layout instead of reusing
        // the cancelled toast's view.
        toastView = null
    }

    abstract fun getLayoutId(): Int

    abstract fun getTextViewId(): Int

    abstract fun getImageViewId(): Int
}
