/*
 * Copies the "text" field of the JSON parameter to the clipboard through ClipboardUtil. The call
 * is completed in every case that returns, whether the copy ran, succeeded or failed.
 */
package com.bralavia.component.protocol.tools

import com.alibaba.fastjson.JSONObject
import com.miretor.stl.util.ClipboardUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

/**
 * 拷贝文本，到剪切板
 */
class CopyTextHandler : BaseWebDispatcher<JSONObject>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        param: JSONObject?
    ): ProtocolCallback? {

        val text = param!!.getString("text")
        // Because of the short-circuit &&, ClipboardUtil.copy runs only when the text is
        // non-empty.
        if (StringUtil.isNotEmpty(text) && ClipboardUtil.copy(web.getActivity(), text)) {
            return complete(callBack)
        }
        return complete(callBack)
    }
}
