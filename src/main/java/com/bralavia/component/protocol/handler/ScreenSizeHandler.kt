/*
 * Answers a web bridge call with the screen width and height, both measured through the web view's
 * activity, under the keys width and height.
 */
package com.bralavia.component.protocol.handler

import com.miretor.stl.util.ScreenUtil
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class ScreenSizeHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, args: Any?): ProtocolCallback {
        // Both reads need a non-null activity; the !! throws otherwise.
        val screenWidth = ScreenUtil.getScreenWidth(web.getActivity()!!)
        val screenHeight = ScreenUtil.getScreenHeight(web.getActivity()!!)
        val data = MapUtil().add("width", screenWidth).add("height", screenHeight)
        return replyWithData(callBack, data)
    }
}
