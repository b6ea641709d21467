/*
 * Finds provider classes by scanning a package for class names with a fixed prefix, creates each
 * one with its no-argument constructor, and caches them in a shared set. collectJsInjects loads
 * the providers on its first call and merges every provider's bindings into one list of beans.
 * Callers get the single instance from getInstance, and init does nothing.
 */
package com.miretor.stl.web.inject

import android.content.Context
import com.miretor.stl.web.dispatch.bean.ProtocolBean
import com.miretor.stl.web.inject.config.AutoInjectConfig
import com.miretor.stl.web.inject.config.ClassFinder

class JsInjectRegistry private constructor() {
    /**
     * This is null until the first load. An empty set counts as not loaded, so a scan that finds
     * nothing runs again on every call.
     */
    @Volatile
    private var providers: MutableSet<JsInjectProvider>? = null

    private fun loadProviders(context: Context): Set<JsInjectProvider>? {
        // The unlocked check is the fast path once providers exist. The lock and the second check
        // stop two threads from scanning at once.
        if (!providers.isNullOrEmpty()) {
            return providers
        }
        synchronized(this) {
            if (providers.isNullOrEmpty()) {
                val loaded = HashSet<JsInjectProvider>()
                try {
                    val classNames = ClassFinder.find(
                        context,
                        AutoInjectConfig.AUTO_INJECT_PACKAGE
                    )
                    classNames?.forEach {
                        // Names without the provider prefix are skipped, even though they are in
                        // the scanned package.
                        if (it.startsWith(AutoInjectConfig.JS_INJECT_PREFIX)) {
                            var clazz: Class<*>? = null
                            try {
                                clazz = Class.forName(it)
                            } catch (e: ClassNotFoundException) {
                                e.printStackTrace()
                            }
                            clazz?.let {
                                val inject = instantiate<JsInjectProvider>(it.name)
                                inject?.let {
                                    loaded.add(inject)
                                }
                            }
                        }

                    }
                } catch (t: Throwable) {
                    // A failure during the scan is printed, and the providers loaded so far are
                    // still stored.
                    t.printStackTrace()
                }
                providers = loaded
            }
        }
        return providers
    }

    /**
     * 收集jsInject信息
     */
    fun collectJsInjects(mContext: Context): List<ProtocolBean> {
        var beanList: MutableList<ProtocolBean> = mutableListOf()

        loadProviders(mContext)?.forEach { jsInjectProvider ->
            jsInjectProvider.provideJsInject()?.let {
                it.forEach {
                    beanList.add(it.bean)
                }
            }
        }
        return beanList
    }

    /**
     * 创建对象实例
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> instantiate(className: String?): T? {
        var instance: Any? = null
        try {
            // This needs a public no-argument constructor. Any failure is printed and null is
            // returned, so that class is skipped.
            instance = Class.forName(className).getConstructor().newInstance()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return instance as T?
    }

    companion object {
        private val INSTANCE = JsInjectRegistry()

        @JvmStatic
        fun init() {
        }

        @JvmStatic
        fun getInstance() = INSTANCE
    }

}
