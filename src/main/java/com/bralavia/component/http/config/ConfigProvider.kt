/*
 * Declares what an app supplies to the HTTP layer: hosts, headers, AES and session keys, extras, a
 * user ID, a signing override and a response-code check.
 */
package com.bralavia.component.http.config

import com.bralavia.component.http.sign.RequestBuilder
import okhttp3.Interceptor

interface ConfigProvider {

    val interceptor: Interceptor?

    val hosts: List<String>?

    val headers: Map<String, String>?

    val appId: String?

    val aesKey: String?

    val aesIv: String?

    val sessionKey: String?

    val sessionIv: String?

    val extras: Map<String, Any>?

    val userId: String?

    val isDisabled: Boolean

    /**
     * Returning null here makes HttpConfig fall back to Signer.sign.
     */
    fun buildRequest(query: Map<String, Any>?, body: Map<String, Any>?): RequestBuilder?

    fun validate(code: Int, msg: String?): Boolean

}
