/*
 * Writes the parameter's toString form to the debug log through LogUtil. A null parameter fails
 * the call. A value of any other type is logged, and then the call is completed.
 */
package com.bralavia.component.protocol.tools

import com.miretor.stl.util.LogUtil
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

/**
 * 打 log
 */
class LogHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        param: Any?
    ): ProtocolCallback? {
        if (param == null) {
            return fail(callBack)
        }
        LogUtil.debug(param.toString())
        return complete(callBack)
    }
}
