/*
 * Answers a web bridge call with a flat string map of device and app facts: platform, model,
 * hashed device id, OS version, SIM operator, package name and a fixed channel. The map is nested
 * under the key info in the reply.
 */
package com.bralavia.component.protocol.handler

import com.miretor.stl.util.DeviceUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.http.DeviceInfo
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.MapUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class DeviceInfoHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, args: Any?): ProtocolCallback {
        val result = HashMap<String, String>()
        result["platform"] = "Android"
        val model = DeviceUtils.getModel()
        result["model"] = model
        val deviceToken = DeviceInfo.getDeviceIdHash()
        result["deviceToken"] = deviceToken
        val sysVersion = DeviceUtils.getOsVersion()
        result["sysVersion"] = sysVersion
        // Needs the web view's activity; the !! throws NullPointerException when the callback
        // returns none.
        val carrier = DeviceUtils.getSimOperatorName(web.getActivity()!!)
        result["carrier"] = carrier
        val packageName = AppContext.getContext().packageName
        result["package"] = packageName
        // A fixed value, like platform, that does not depend on the device.
        result["appChannel"] = "android"

        val data = MapUtil().add("info", result)
        return replyWithData(callBack, data)
    }
}
