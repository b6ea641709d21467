/*
 * Rewrites the auth section of outgoing POST bodies that are BizParameter instances. Configured
 * extras are merged in first, then HttpConfig.buildRequest derives a token result from the auth
 * and data maps, and its fields are written back as auth entries.
 */
package com.bralavia.component.http.interceptor

import android.text.TextUtils
import com.miretor.stl.http.RequestConfig
import com.miretor.stl.http.request.AbstractRequest
import com.miretor.stl.http.request.PostRequest
import com.bralavia.component.http.config.HttpConfig
import com.bralavia.component.http.model.BizParameter

/**
 * 鉴权接口请求前，请求参数的改造
 */
class AuthInterceptor : RequestConfig.RequestHandler {
    override fun execute(request: AbstractRequest<*>) {
        if (request is PostRequest) {
            val parameter = request.body
            if (parameter is BizParameter) {
                val authMap = parameter.auth
                val extras = HttpConfig.getInstance().extras
                // Extras are merged before buildRequest so that its input already contains them; a
                // null or empty extras map leaves auth unchanged.
                if (extras != null && !extras.isEmpty()) {
                    authMap.putAll(extras)
                }
                val token = HttpConfig.getInstance().buildRequest(authMap as Map<String, Any>, parameter.data as Map<String, Any>?)
                // When token.token is null or empty, "r" is not added and the "u" entry set by
                // BizParameter is kept; otherwise both are replaced.
                if (!TextUtils.isEmpty(token.token)) {
                    authMap["r"] = token.token
                    authMap["u"] = token.url
                }
                authMap["k"] = token.key
                authMap["s"] = token.sign
                authMap["ti"] = token.timestamp
            }
        }
    }
}
