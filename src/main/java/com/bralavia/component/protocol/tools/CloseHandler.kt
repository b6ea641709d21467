/*
 * Closes the page that hosts the web view through closePage, but only when its activity is a
 * BaseActivity. For any other host nothing is closed, yet the call is still completed, so the
 * reply does not show whether the page closed.
 */
package com.bralavia.component.protocol.tools

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

/**
 * 关闭当前页面
 */
class CloseHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        param: Any?
    ): ProtocolCallback? {

        val activity = web.getActivity()
        if (activity is BaseActivity<*>) {
            activity.closePage()
        }
        return complete(callBack)
    }
}
