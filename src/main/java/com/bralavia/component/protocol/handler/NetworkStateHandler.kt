/*
 * Answers a web bridge call with the current connection type, one of NONE, 2G, 3G, 4G or WIFI,
 * under the key network.
 */
package com.bralavia.component.protocol.handler

import com.miretor.stl.util.NetworkUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class NetworkStateHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, args: Any?): ProtocolCallback {
        val type = NetworkUtils.getNetworkType(web.getActivity()!!)
        // Stays NONE when the type is null or is any type not listed below, so the page only ever
        // sees these five labels.
        var network = "NONE"
        if (type != null) {
            when (type) {
                NetworkUtils.NetworkType.NETWORK_2G -> network = "2G"
                NetworkUtils.NetworkType.NETWORK_3G -> network = "3G"
                NetworkUtils.NetworkType.NETWORK_4G -> network = "4G"
                // Ethernet is reported as WIFI, so the page cannot tell a wired connection from a
                // wireless one.
                NetworkUtils.NetworkType.NETWORK_WIFI, NetworkUtils.NetworkType.NETWORK_ETHERNET -> network = "WIFI"
                else -> {
                }
            }
        }
        val data = HashMap<String, String>()
        data["network"] = network
        return replyWithData(callBack, data)
    }
}
