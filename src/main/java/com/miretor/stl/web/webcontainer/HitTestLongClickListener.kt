/*
 * Handles long presses on a WebView by reading its hit-test result at the moment of the press and
 * routing the press, by result type, to a per-type hook. Every hook here returns false, so the
 * long click is left unconsumed.
 */
package com.miretor.stl.web.webcontainer

import android.view.View
import com.tencent.smtt.sdk.WebView

open class HitTestLongClickListener(private val webView: WebView?) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val hitTestResult = webView?.hitTestResult
        val type = hitTestResult?.type
        // Types 1 and 6 go to the anchor hook, 5 to the image hook, 9 to the image-anchor hook and
        // 0 to the unknown hook; a null WebView, a null result or any other type returns false.
        return if ((type != null && type == 1) || (type != null && type == 6)) {
            onAnchorLongClick(hitTestResult!!)
        } else if (type != null && type == 5) {
            onImageLongClick(hitTestResult!!)
        } else if (type != null && type == 9) {
            onImageAnchorLongClick(hitTestResult!!)
        } else if (type != null && type == 0) {
            onUnknownLongClick(hitTestResult!!)
        } else {
            false
        }
    }

    protected open fun onImageLongClick(hitTestResult: WebView.HitTestResult): Boolean {
        return false
    }

    protected fun onHitTestLongClick(hitTestResult: WebView.HitTestResult): Boolean {
        return false
    }

    protected fun onImageAnchorLongClick(hitTestResult: WebView.HitTestResult): Boolean {
        return false
    }

    protected fun onAnchorLongClick(hitTestResult: WebView.HitTestResult): Boolean {
        return false
    }

    protected fun onUnknownLongClick(hitTestResult: WebView.HitTestResult): Boolean {
        return false
    }
}
