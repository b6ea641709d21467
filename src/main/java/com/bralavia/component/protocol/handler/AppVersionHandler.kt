/*
 * Answers a web bridge call with the app's version name. It reads the name through the application
 * context, puts it under the key version and returns the callback from replyWithData; the call
 * arguments are ignored.
 */
package com.bralavia.component.protocol.handler

import com.miretor.stl.util.AppUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.MapUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class AppVersionHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, args: Any?): ProtocolCallback {
        val context = AppContext.getContext()
        val version = AppUtils.getVersionName(context)
        val data = MapUtil().add("version", version)
        return replyWithData(callBack, data)
    }
}
