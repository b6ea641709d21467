/*
 * Holds app-wide settings in one shared AppConfig: a Builder collects color, font size, page,
 * router, HTTP, share, push and web delegates plus a log tag, and build() wraps that builder and
 * installs it as the instance. Each AppConfig getter reads through to the wrapped builder by
 * reference, so with* calls made on that builder after build() still change what the built config
 * returns. If instance is read before any build(), it supplies an AppConfig over an empty Builder,
 * whose delegate getters all return null.
 */
package com.bralavia.component.base.config

import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.config.ConfigProvider
import com.bralavia.component.page.config.ColorConfig
import com.bralavia.component.page.config.FontSizeConfig
import com.bralavia.component.page.config.PageFactory
import com.bralavia.component.router.config.RouterProvider
import com.bralavia.component.umeng.push.client.PushConfig
import com.bralavia.component.umeng.share.manager.ShareDelegate
import com.bralavia.component.util.AppContext
import com.bralavia.component.web.webclient.WebViewHook

/**
 * app全局配置
 */
class AppConfig {

    /**
     * Set by build() or by the instance getter; the getters below dereference it with !!, so an
     * AppConfig made with the bare constructor throws on its first read.
     */
    var config: Builder? = null
        private set

    val colorConfig: ColorConfig?
        get() = config!!.colorConfig

    val fontSizeConfig: FontSizeConfig?
        get() = config!!.fontSizeConfig

    val pageConfig: PageFactory?
        get() = config!!.pageConfig

    val routerConfig: RouterProvider?
        get() = config!!.routerConfig

    val httpConfig: ConfigProvider?
        get() = config!!.httpConfig

    val shareConfig: ShareDelegate?
        get() = config!!.shareConfig

    val pushConfig: PushConfig?
        get() = config!!.pushConfig

    val webConfig: WebViewHook?
        get() = config!!.webConfig

    /**
     * Falls back to "ghb-log" whenever StringUtil.isEmpty reports the builder's tag empty, which
     * also covers a shared instance created without build().
     */
    val logTag: String?
        get() = if (StringUtil.isEmpty(config!!.logTag)) "ghb-log" else config!!.logTag

    /**
     * Fields are internal, read only through AppConfig's getters; each with* method stores its
     * argument and returns this builder for chaining, and a repeated call for the same field
     * overwrites the earlier value.
     */
    class Builder {

        internal var logTag: String? = null
        internal var colorConfig: ColorConfig? = null
        internal var pageConfig: PageFactory? = null
        internal var fontSizeConfig: FontSizeConfig? = null
        internal var routerConfig: RouterProvider? = null
        internal var httpConfig: ConfigProvider? = null
        internal var shareConfig: ShareDelegate? = null
        internal var pushConfig: PushConfig? = null
        internal var webConfig: WebViewHook? = null

        fun withLogTag(logTag: String): Builder {
            this.logTag = logTag
            return this
        }

        /**
         * Unlike the other methods it stores nothing in the builder: the flag goes to AppContext
         * at once, so it applies even if build() is never called.
         */
        fun setDebugEnabled(debugEnabled: Boolean): Builder {
            AppContext.setDebugMode(debugEnabled)
            return this
        }

        fun withColorConfig(colorConfig: ColorConfig): Builder {
            this.colorConfig = colorConfig
            return this
        }

        fun withPageConfig(pageConfig: PageFactory): Builder {
            this.pageConfig = pageConfig
            return this
        }

        fun withFontSizeConfig(fontSizeConfig: FontSizeConfig): Builder {
            this.fontSizeConfig = fontSizeConfig
            return this
        }

        fun withRouterConfig(routerConfig: RouterProvider): Builder {
            this.routerConfig = routerConfig
            return this
        }

        fun withHttpConfig(httpConfig: ConfigProvider): Builder {
            this.httpConfig = httpConfig
            return this
        }

        fun withShareConfig(shareConfig: ShareDelegate): Builder {
            this.shareConfig = shareConfig
            return this
        }

        fun withPushConfig(pushConfig: PushConfig): Builder {
            this.pushConfig = pushConfig
            return this
        }

        fun withWebConfig(webConfig: WebViewHook): Builder {
            this.webConfig = webConfig
            return this
        }

        /**
         * Returns a new AppConfig wrapping this builder and installs it as the shared instance.
         */
        fun build(): AppConfig {
            val appConfig = AppConfig()
            appConfig.config = this
            // Locks on the same class object as the instance getter, so a concurrent lazy creation
            // there cannot overwrite this instance after it is set; each later build() replaces
            // it, while callers already holding the old AppConfig keep it.
            synchronized(AppConfig::class.java) {
                mInstance = appConfig
            }
            return appConfig
        }
    }

    companion object {

        @Volatile
        private var mInstance: AppConfig? = null

        @JvmStatic
        val instance: AppConfig
            get() {
                if (mInstance == null) {
                    synchronized(AppConfig::class.java) {
                        if (mInstance == null) {
                            val appConfig = AppConfig()
                            if (appConfig.config == null) {
                                appConfig.config = AppConfig.Builder()
                            }
                            mInstance = appConfig
                        }
                    }
                }
                return mInstance!!
            }
    }
}
