package com.bralavia.component.protocol.navigation

import android.text.TextUtils
import com.miretor.stl.router.ActivityTracker
import com.miretor.stl.router.RouteCallback
import com.miretor.stl.util.FileUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.UrlResolver
import com.bralavia.component.protocol.webview.param.UrlParam
import com.bralavia.component.router.config.RouterConfig
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

/**
 * 跳转某一页面
 */
class NavigateHandler : BaseWebDispatcher<UrlParam>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        param: UrlParam?
    ): ProtocolCallback? {
        // A null param or an empty url fails the call before any navigation is tried.
        if (param == null || StringUtil.isEmpty(param.url)) {
            return fail(callBack)
        }
        val url = param.url!!
        if (StringUtil.startsWith(url, "http://")
            || StringUtil.startsWith(url, "https://")
            || StringUtil.startsWith(url, RouterConfig.getShared().getScheme() + "://")
        ) {
            // The reply here is deferred: the route callback sends success or error later, while
            // handleCall returns callBack at once.
            ActivityTracker.open(web.getActivity(), url, object : RouteCallback {
                override fun onSuccess() {
                    replySuccess(callBack)
                }

                override fun onFailure(throwable: Exception) {
                    replyError(callBack)
                }
            })
        } else {
            val activity = web.getActivity()
            if (activity is BizWebViewActivity) {
                val nolRedirectUrl: String
                val baseUrl: String?
                val fileName: String?
                if (TextUtils.isEmpty(activity.getStopableUrl())) {
                    nolRedirectUrl = UrlResolver.resolveUrl(web.webView!!.url, url)
                    baseUrl = null
                    fileName = null
                } else {
                    // the url is file resolved Url
                    val fullUrl = UrlResolver.resolveUrl(activity.resolvedUrl, url)
                    baseUrl = fullUrl!!.substring(0, fullUrl.lastIndexOf("/"))
                    fileName = FileUtil.getFileName(fullUrl)
                    nolRedirectUrl = ""
                }
                val intent = BizWebViewActivity.createIntentWithFolder(
                    activity,
                    nolRedirectUrl,
                    baseUrl,
                    fileName
                )
                web.startActivity(intent)
                replySuccess(callBack)
            } else {
                //无论在哪个页面，都用原生跳转
                val url1 = web.webView!!.url
                val fullUrl = UrlResolver.resolveUrl(url1, url)
                val intent =
                    BizWebViewActivity.createIntentWithFolder(
                        activity!!,
                        fullUrl,
                        null,
                        FileUtil.getFileName(fullUrl)
                    )
                web.startActivity(intent)
                replySuccess(callBack)
            }
        }
        // Every path except the early failure returns callBack; in the router branch the reply may
        // arrive after this return.
        return callBack
    }
}
