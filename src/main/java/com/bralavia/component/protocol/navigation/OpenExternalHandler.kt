/*
 * Hands a URL from a web page to the system as an ACTION_VIEW intent, so another app, such as the
 * browser, can open it. A missing or empty url fails the call. Any exception while parsing the URL
 * or starting the intent becomes an error reply instead of propagating.
 */
package com.bralavia.component.protocol.navigation

import android.content.Intent
import android.net.Uri
import com.miretor.stl.util.StringUtil
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

/**
 * 调起手机系统，打开系统浏览器
 */
class OpenExternalHandler : BaseWebDispatcher<OpenURLOutParam?>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        param: OpenURLOutParam?
    ): ProtocolCallback? {
        if (param == null || StringUtil.isEmpty(param.url)) {
            return fail(callBack)
        }

        return try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(param.url))
            web.startActivity(intent)
            replySuccess(callBack)
        } catch (e: Exception) {
            replyError(callBack)
        }
    }
}
