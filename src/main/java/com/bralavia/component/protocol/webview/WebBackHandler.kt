/*
 * Replies whether a target page is on the activity stack, or closes the current page when no
 * target is given. The target is checked in a fixed order: an index, then url, then page. The
 * reply is code 0 when the check passes or the page was closed, and 1 otherwise.
 */
package com.bralavia.component.protocol.webview

import android.text.TextUtils
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.lifecycle.ActivityStackManager
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.UrlResolver
import com.bralavia.component.protocol.webview.param.WebBackParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class WebBackHandler : BaseWebDispatcher<WebBackParam>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: WebBackParam?): ProtocolCallback {
        return if (param != null && web.getActivity() is BizWebViewActivity) {
            // Int.MIN_VALUE means no index was given. Any other value, including a negative one,
            // takes priority over url and page.
            val isBack: Boolean = if (param.index != Int.MIN_VALUE) {
                ActivityStackManager.getInstance().isAtIndex(param.index)
            } else if (!TextUtils.isEmpty(param.url)) {
                // The !! throws if the host has no web view.
                ActivityStackManager.getInstance().containsUrl(resolveUrl(web.webView!!.url, param.url ?: ""))
            } else if (!TextUtils.isEmpty(param.page)) {
                ActivityStackManager.getInstance().containsUrl(resolveUrl(web.webView!!.url, param.page ?: ""))
            } else {
                // With no index, url or page, the activity is finished and the call counts as code
                // 0.
                web.getActivity()!!.finish()
                true
            }
            replyCode(callBack, if (isBack) 0 else 1)
        } else {
            replyError(callBack)
        }
    }

    // Relative targets are resolved against the current page URL
    private fun resolveUrl(currentUrl: String, otherUrl: String): String {
        return if (!StringUtil.startsWith(otherUrl, "http://") && !StringUtil.startsWith(otherUrl, "https://")) {
            UrlResolver.resolveUrl(currentUrl, otherUrl)
        } else {
            otherUrl
        }
    }
}
