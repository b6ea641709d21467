/*
 * Carries one request as module, method, raw parameter string and callback, all nullable.
 */
package com.miretor.stl.web.dispatch.bean

class Request2 {
    var module: String? = null

    var method: String? = null

    var params: String? = null

    var callback: String? = null


    companion object {

        fun create(module: String, method: String, params: String): Request2? {
            val request2 = Request2()
            request2.method = method
            request2.module = module
            request2.params = params
            return request2
        }

        /**
         * Copies only method and module from the bean, so callback stays null here even if the
         * bean has one.
         */
        fun create(protocolBean: ProtocolBean, params: String): Request2? {
            val request2 = Request2()
            request2.method = protocolBean.method
            request2.module = protocolBean.module
            request2.params = params
            return request2
        }
    }
}
