/*
 * Reads the clipboard text through the hosting activity and returns it to the page as {"text":
 * value}. Whatever ClipboardUtil.getText returns, null included, goes into the map as it is, and
 * no failure reply is sent.
 */
package com.bralavia.component.protocol.tools

import com.miretor.stl.util.ClipboardUtil
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

/**
 * 读取剪切板
 */
class GetTextHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        param: Any?
    ): ProtocolCallback? {

        val text = ClipboardUtil.getText(web.getActivity())
        val data: MutableMap<String, String?> = HashMap()
        data["text"] = text
        return replyWithData(callBack, data)
    }
}
