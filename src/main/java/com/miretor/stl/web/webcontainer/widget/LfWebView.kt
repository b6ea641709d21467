/*
 * LfWebView is a WebView built on WebViewEx that configures its settings at construction and
 * reports page loading, progress and titles to two optional listeners. The nested LfWebViewClient
 * and LfWebChromeClient call the view's private handlers, so these listeners only fire while those
 * clients are installed. Per page, the calls go in this order: onPageStarted clears titleSent,
 * onReceivedTitle sends and caches a title, and onPageFinished replays the cached title for that
 * URL if none was sent since the start. The chrome client also reads the paused flag to suppress
 * alerts. It passes file choosers and JS prompts to a callback and to handleJsPrompt.
 */
package com.miretor.stl.web.webcontainer.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.miretor.stl.web.WebLogger
import com.miretor.stl.web.dispatch.parse.JsBridgeUtils
import com.miretor.stl.web.webcontainer.WebViewCallback
import com.miretor.stl.web.webcontainer.callback.FileChooserCallback
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import java.util.HashMap

/**
 * 封装的加载 lf url 的 Web 容器
 */
open class LfWebView : WebViewEx {

    /** 是否已暂停 */
    private var paused = false
    /** Title 监听器 */
    private var titleListener: TitleListener? = null
    /** Web Loading Listener */
    private var webLoadListener: WebLoadListener? = null
    /** Whether the title of the current page has already been delivered */
    private var titleSent: Boolean = false
    /**
     * Maps a page URL to the last title sent for it. handleTitle fills it and handlePageFinished
     * reads it, and nothing shown removes entries.
     */
    private val titleByUrl = hashMapOf<String, String>()

    /** cached views */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Every constructor calls initialize after super, so each creation path gets the same
     * settings.
     */
    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context, attrs)
    }

    /**
     * Subclasses can override this method or configureSettings to add to the setup while keeping
     * the base configuration.
     */
    protected open fun initialize(context: Context, attrs: AttributeSet?) {
        val webSettings = settings
        configureSettings(webSettings)
    }

    /**
     * WebView 相关的初始化。
     */
    protected open fun configureSettings(setting: WebSettings) {
        // WebView treats an initial scale of 0 as its default scaling instead of a fixed
        // percentage.
        this.setInitialScale(0)
        this.isVerticalScrollBarEnabled = false
        this.requestFocusFromTouch()
        setting.javaScriptEnabled = true
        setting.setSupportZoom(true)
        setting.textSize = WebSettings.TextSize.NORMAL

        setting.savePassword = false
        setting.setAllowFileAccess(true)

        // The database, geolocation and app cache settings all point at the app's private
        // "database" directory. getDir creates it if needed, and mode 0 is MODE_PRIVATE.
        val mApplicationPath = this.context.getDir("database", 0).path
        setting.setDatabaseEnabled(true)
        setting.setDatabasePath(mApplicationPath)

        setting.setGeolocationEnabled(true)
        setting.setGeolocationDatabasePath(mApplicationPath)

        setting.domStorageEnabled = true

        // 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MB ceiling for the app cache.
        setting.setAppCacheMaxSize((1024 * 1024 * 100).toLong())
        val dir = context.getDir("database", 0)
        setting.setAppCachePath(dir?.path)

        // default cache mode
        setting.cacheMode = -1
        setting.setAppCacheEnabled(true)

        if (Build.VERSION.SDK_INT >= 21) { // Build.VERSION_CODES.LOLLIPOP
            // block active mixed content (scripts, frames) on secure pages
            setting.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

    }

    /**
     * The flag is cleared before super so alerts are allowed again as soon as the view resumes.
     */
    override fun onResume() {
        this.paused = false
        super.onResume()
    }

    /**
     * While paused is true, LfWebChromeClient.onJsAlert cancels alerts instead of showing them.
     */
    override fun onPause() {
        this.paused = true
        super.onPause()
    }

    /**
     * 设置 Title 监听器
     */
    fun setOnReceivedTitleListener(listener: TitleListener?) {
        this.titleListener = listener
    }

    /**
     * 设置 Web Changed Listener
     */
    fun setWebLoadListener(listener: WebLoadListener) {
        this.webLoadListener = listener
    }

    /** 处理 page start */
    private fun handlePageStarted(s: String?) {
        // titleSent is reset only when a title listener exists, so with no listener it keeps its
        // last value.
        this.titleListener?.let {
            this.titleSent = false
        }
        // A page start reports loading with progress 0, before any onProgressChanged value
        // arrives.
        webLoadListener?.onLoadChanged(true, 0)
    }

    /** 处理 page finished */
    private fun handlePageFinished(s: String?) {
        // If no title was sent since the page started, the cached title for the finished URL is
        // replayed. If the URL was never cached, nothing is sent and titleSent stays false.
        if (this.titleListener != null && !this.titleSent) {
            titleByUrl?.let {
                if (it.containsKey(s)) {
                    val title = it[s]
                    titleListener!!.onTitleChanged(title)

                    this.titleSent = true
                }
            }
        }
        // Finish always reports not loading, with -1 instead of a real percentage.
        webLoadListener?.onLoadChanged(false, -1)
    }

    /** 处理 progress */
    private fun handleProgress(i: Int) {
        // Anything under 100 counts as loading. For example, 45 gives (true, 45) and 100 gives
        // (false, 100).
        webLoadListener?.onLoadChanged(i < 100, i)
    }

    private fun handleTitle(title: String?) {
        if (titleListener != null) {
            val url = this.url
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !TextUtils.equals(title, url)) {
                titleListener?.onTitleChanged(title)

                // The title is cached under the current URL and marked as sent, so the coming
                // onPageFinished does not deliver it a second time.
                this.titleByUrl.put(url!!, title!!)
                this.titleSent = true
            }
        }
    }

    interface TitleListener {
        fun onTitleChanged(title: String?)
    }

    interface WebLoadListener {
        fun onLoadChanged(loading: Boolean, progress: Int)
    }

    /**
     * WebViewClient 默认的实现，外部可通过继承该方法来扩充 Page Start/Finished Event.
     */
    open class LfWebViewClient : WebViewEx.WebViewClientEx {

        private var containerListener: WebViewCallback? = null

        constructor() : super() {}
        constructor(callback: WebViewCallback?) : super() {
            this.containerListener = callback
        }

        /**
         * A URL that JsBridgeUtils.isHttpUrl rejects becomes a BROWSABLE VIEW intent, with
         * component and selector cleared so only the URI picks the target app. NEW_TASK lets a
         * non-Activity context start it. Both success and failure return true, so the WebView
         * never loads such a URL itself. With a null view nothing is started, but the method still
         * returns true.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

            WebLogger.getInstance().debug("load url: ${url}")
            if (!JsBridgeUtils.isHttpUrl(url)) {
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("referer", url)
                    val context = view?.context
                    context?.let {
                        context.startActivity(intent)
                    }
                    return true
                } catch (e: Exception) {
                    WebLogger.getInstance().logError(e, "no app handles url: $url")
                    return true
                }

            } else {
                // For http URLs this force-unwraps view. When hitTestResult is null, the URL is
                // loaded here with a referer header set to the current page URL, or "" if there is
                // none. Otherwise the superclass decides.
                val result = view!!.hitTestResult
                if (result == null) {
                    var map: HashMap<String, String> = hashMapOf()
                    val referUrl = view.url
                    map.put("referer", referUrl ?: "")
                    view.loadUrl(url, map)
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * The superclass runs first, then the container listener gets the error through its own
         * onReceivedError2 method.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            this.containerListener?.onReceivedError2(view, errorCode, description, failingUrl)
        }

        /**
         * This follows the same order as onReceivedError: the superclass first, then the
         * listener's HTTP error method.
         */
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)

            this.containerListener?.onReceivedHttpError2(view, request, errorResponse)
        }

        /**
         * The superclass handles the SSL error before the container listener is told.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            this.containerListener?.onReceivedSslError2(view, handler, error)
        }

        override fun releaseWebView(ex: WebViewEx?) {
            ex?.also { ex.release() }
        }

        /**
         * The view's own handler runs first, resetting titleSent and reporting loading. The
         * container listener and the superclass follow.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (view is LfWebView) {
                view.handlePageStarted(url)
            }
            this.containerListener?.onPageStarted2(view, url, favicon)
            super.onPageStarted(view, url, favicon)
        }

        /**
         * The view replays a cached title and reports the end of loading before the container
         * listener and the superclass see the event.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            if (view is LfWebView) {
                view.handlePageFinished(url)
            }
            this.containerListener?.onPageFinished2(view, url)
            super.onPageFinished(view, url)
        }
    }

    /**
     * WebChromeClient 默认的实现，外部可通过继承该方法来扩充 Progress Changed/Title Changed/Crash Event.
     */
    class LfWebChromeClient(private val fileChooserCallback: FileChooserCallback?) : WebViewEx.WebChromeClientEx() {

        /**
         * With a callback, only filePathCallback is passed on, fileChooserParams is dropped, and
         * the method returns true. Without one, the superclass handles the chooser.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            return fileChooserCallback?.let {
                WebLogger.getInstance().debug("openFileChooser: --> 5.0")
                fileChooserCallback.showFileChooser(filePathCallback)
                true
            } ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }

        // WebView调用此方法来让主程序打开文件选择器
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
            // This single-Uri chooser variant follows the same rule: it delegates to the callback
            // if one exists, otherwise to the superclass.
            when (fileChooserCallback) {
                null -> super.openFileChooser(uploadMsg, acceptType, capture)
                else -> {
                    WebLogger.getInstance().debug("openFileChooser: --> 4.1.1")
                    fileChooserCallback.openFileChooser(uploadMsg)
                }
            }
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // While a LfWebView is paused, the alert is cancelled and reported as handled, so no
            // dialog appears. Any other view falls through to the superclass.
            if (view is LfWebView && view.paused) {
                result?.cancel()
                return true
            }
            return super.onJsAlert(view, url, message, result)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (view is LfWebView) {
                view.handleTitle(title)
            }
        }

        override fun releaseWebView(view: WebViewEx?) {
            view?.let { view.release() }
        }

        /**
         * A null message is passed as "". The method returns true only when handleJsPrompt returns
         * true. A null or false result gives false, and the superclass is never consulted.
         */
        override fun onJsPrompt(view: WebViewEx?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            view?.also {
                val handled = view.handleJsPrompt(message ?: "", result)
                if (handled != null && handled) {
                    return true
                }
            }
            return false
        }

        /**
         * The superclass runs first, then progress goes to handleProgress, which derives the
         * loading flag from it.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (view is LfWebView) {
                view.handleProgress(newProgress)
            }
        }
    }

    /**
     * [ResultListener]
     *
     * WebView 界面结果监听器
     */
    interface ResultListener {

        fun onFragmentRequest(fragment: androidx.fragment.app.Fragment, tag: String): Boolean

        /**
         * @return 如果该方法返回值为true，那么表示该这次 [android.app.Activity#onActivityResult] 已被处理，[android.app.Activity] 会忽略该result
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    /**
     * The map is created lazily on first use. On a miss, findViewById is consulted and its result
     * stored, even null. A stored null still fails the ?: check, so an id without a view is looked
     * up again on every call.
     */
    override fun getCachedView(viewId: Int): View? {
        viewCache?.let {
            return it.get(viewId) ?: this.findViewById<View>(viewId).also { cachedView -> it.put(viewId, cachedView) }
        }
        viewCache = hashMapOf()
        return this.findViewById<View>(viewId).also { cachedView -> viewCache!!.put(viewId, cachedView) }
    }

    /**
     * This empties the map but keeps it, so the next getCachedView repopulates it and does not
     * recreate it.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }
}
