/*
 * Lazily builds one shared router configuration whose values come from a provider read from
 * AppConfig when the instance is created. Each getter uses the provider's value when it is set and
 * non-empty, and otherwise falls back to a fixed default. getShared uses double-checked locking on
 * a volatile field. initInstance runs before the instance is stored, so a non-null peekInstance
 * result has already had its provider load attempted.
 */
package com.bralavia.component.router.config

import com.miretor.stl.router.UrlRouteApplier
import com.miretor.stl.util.StringUtil
import com.bralavia.component.base.config.AppConfig

class RouterConfig {

    companion object {
        @Volatile
        private var instance: RouterConfig? = null
            private set(instance) {
                field = instance
            }

        private fun initInstance(config: RouterConfig) {
            config.loadProvider()
        }

        fun peekInstance(): RouterConfig? {
            return instance
        }

        /**
         * Creates the single instance under the class lock and loads its provider before storing it;
         * peekInstance returns null until this first runs.
         */
        @JvmStatic
        fun getShared(): RouterConfig {
            if (instance == null) {
                synchronized(RouterConfig::class.java) {
                    if (instance == null) {
                        val created =
                            RouterConfig()
                        initInstance(created)
                        instance = created
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Assigned only in loadProvider, which runs once during getShared; while it stays null, every
     * getter returns its default.
     */
    private var provider: RouterProvider? = null

    fun getScheme(): String {
        // The provider's scheme is used only when non-empty; if the provider returns "" or is
        // absent, the result is "ghs".
        return if (provider != null && !StringUtil.isEmpty(provider!!.getScheme())) {
            provider!!.getScheme()
        } else "ghs"
    }

    fun getHost(): String {
        return if (provider != null && !StringUtil.isEmpty(provider!!.getHost())) {
            provider!!.getHost()
        } else "host.example"
    }

    /**
     * Unlike scheme and host, this has no default, so the result is null whenever there is no
     * provider.
     */
    fun getHandler(): UrlRouteApplier? {
        return if (provider != null) {
            provider!!.getHandler()
        } else null
    }

    private fun loadProvider() {
        provider = AppConfig.instance.routerConfig
    }

    fun rewriteUrl(url: String): String? {
        var result: String? = url
        if (provider != null && !StringUtil.isEmpty(provider!!.rewriteUrl(url))) {
            result = provider!!.rewriteUrl(url)
        }
        return result
    }

}
