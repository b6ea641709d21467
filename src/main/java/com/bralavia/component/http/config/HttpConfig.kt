/*
 * Holds the process-wide HTTP settings, read once from AppConfig's provider when the singleton is
 * first created. Getters fall back to defaults when the provider or a value is missing, such as an
 * empty host list or the AES key and IV from SecurityUtil. Headers, session key/IV and extras are
 * copied at load and can then be changed locally. Session changes post REFRESH_EVENT on the event
 * bus. buildRequest uses the provider's builder unless the provider is absent, disabled or returns
 * null, in which case Signer signs the request.
 */
package com.bralavia.component.http.config

import com.miretor.stl.bus.EventBuses
import com.miretor.stl.security.SecurityUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.base.config.AppConfig
import com.bralavia.component.http.sign.RequestBuilder
import com.bralavia.component.http.sign.Signer
import com.bralavia.component.util.AppContext
import okhttp3.Interceptor

/**
 * 网络配置
 */
class HttpConfig {
    private var provider: ConfigProvider? = null
    /**
     * Copied from the provider at load, then changed only through updateSession and clearSession.
     */
    var sessionKey: String? = null
        private set
    var sessionIv: String? = null
        private set
    private val headerMap = HashMap<String, String>()
    /**
     * The getter swaps a null field for a new empty map, so readers never get null even after
     * loadConfig stores a null from the provider.
     */
    var extras: Map<String, Any>? = HashMap()
        get() = field ?: HashMap()

    val headers: Map<String, String>
        get() = headerMap

    val interceptor: Interceptor?
        get() = if (provider?.interceptor != null) provider?.interceptor else null

    val hosts: List<String>
        get() = if (provider?.hosts == null) ArrayList<String>() else provider!!.hosts!!

    val appId: String?
        get() = provider?.appId

    val aesKey: String
        get() {
            // A null or empty provider key falls through to the key SecurityUtil gives for the app
            // context.
            if (provider != null && !StringUtil.isEmpty(provider!!.aesKey))
                return provider!!.aesKey!!
            return SecurityUtil.getAESKey(AppContext.getContext())
        }

    val aesIv: String
        get() {
            if (provider != null && !StringUtil.isEmpty(provider!!.aesIv))
                return provider!!.aesIv!!
            return SecurityUtil.getAESIV(AppContext.getContext())
        }

    /**
     * Empty string when there is no provider, but still null if the provider's own value is null.
     */
    val userId: String?
        get() = if (provider == null) "" else provider!!.userId

    /**
     * Both values become empty strings rather than null before listeners are told.
     */
    fun clearSession() {
        sessionKey = ""
        sessionIv = ""
        EventBuses.postAction(REFRESH_EVENT)
    }

    private fun loadConfig() {
        provider = AppConfig.instance.httpConfig
        if (provider != null) {
            // Provider headers seed the local map, and addHeaders can later add to or overwrite
            // them.
            provider!!.headers?.let{
                headerMap.putAll(provider!!.headers!!)
            }
            sessionKey = provider!!.sessionKey
            sessionIv = provider!!.sessionIv
            extras = provider!!.extras
        }
    }

    fun buildRequest(
        query: Map<String, Any>?,
        body: Map<String, Any>?
    ): RequestBuilder {
        // The provider's builder runs once here for the null check and again below for the
        // returned value.
        if (provider == null || provider!!.buildRequest(query, body) == null || isConfigMissing) {
            return Signer.sign(query, body)
        }
        return provider!!.buildRequest(query, body)!!
    }

    private val isConfigMissing: Boolean
        get() = if (provider == null) true else provider!!.isDisabled

    fun addHeaders(headers: Map<String, String>?) {
        if (null != headers) {
            headerMap.putAll(headers)
        }
    }

    fun updateSession(sessionKey: String?, sessionIv: String?) {
        this.sessionKey = sessionKey
        this.sessionIv = sessionIv
        EventBuses.postAction(REFRESH_EVENT)
    }

    /**
     * With no provider every code is reported as not valid.
     */
    fun validate(code: Int, msg: String?): Boolean {
        return if (provider == null) false else provider!!.validate(code, msg)
    }

    companion object {
        const val REFRESH_EVENT = "event_refresh_ua"

        @Volatile
        private var instance: HttpConfig? = null

        /**
         * Double-checked locking: loadConfig completes before the volatile field is assigned, so
         * other threads never see an unloaded instance.
         */
        @JvmStatic
        fun getInstance(): HttpConfig {
            if (instance == null) {
                synchronized(HttpConfig::class.java) {
                    if (instance == null) {
                        val config = HttpConfig()
                        config.loadConfig()
                        instance = config
                    }
                }
            }
            return instance!!
        }
    }
}
