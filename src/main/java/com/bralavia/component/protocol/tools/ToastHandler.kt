/*
 * Shows the call's message as a toast. It replies an error when the param is missing or the
 * message is null or empty, and completes otherwise.
 */
package com.bralavia.component.protocol.tools

import android.text.TextUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.tools.param.ToastParam
import com.bralavia.component.util.ToastUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class ToastHandler : BaseWebDispatcher<ToastParam>() {

    override fun handleCall(
            web: BizWebViewCallback<BizWebView>,
            callBack: ProtocolCallback,
            param: ToastParam?
    ): ProtocolCallback {
        if (param == null || TextUtils.isEmpty(param.message)) {
            return replyError(callBack)
        }
        // The check above guarantees the message is non-null here.
        val message = param.message!!
        ToastUtil.show(message)
        return complete(callBack)
    }
}
