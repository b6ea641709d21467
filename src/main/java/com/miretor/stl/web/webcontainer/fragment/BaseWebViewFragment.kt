/*
 * A Fragment base class that hosts a web view, which the subclass must create in
 * createContentView. onCreate reads the url, headers, autoload flag and pageJs from the arguments.
 * onViewCreated then sets up the clients, the JS bridge, download and long-click handling, and
 * only after that loads the URL. When a page finishes loading, the a.js asset and pageJs are
 * injected, and then onPageReady runs. Page requests reach the JsBridge through dispatchAction,
 * and replies go back as scripts through dispatchCall. ResultStore.acquire in onCreate is balanced
 * only by release(), which the owner has to call itself.
 */
package com.miretor.stl.web.webcontainer.fragment

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.web.WebLogger
import com.miretor.stl.web.dispatch.JsBridge
import com.miretor.stl.web.dispatch.ResultStore
import com.miretor.stl.web.dispatch.bean.JsCall
import com.miretor.stl.web.dispatch.bean.Request2
import com.miretor.stl.web.dispatch.parse.AndroidUtils
import com.miretor.stl.web.dispatch.parse.JsBridgeUtils
import com.miretor.stl.web.webcontainer.HitTestLongClickListener
import com.miretor.stl.web.webcontainer.WebContainer
import com.miretor.stl.web.webcontainer.WebViewCallback
import com.miretor.stl.web.webcontainer.callback.FileChooserCallback
import com.miretor.stl.web.webcontainer.callback.LongClickListener
import com.miretor.stl.web.webcontainer.widget.LfWebView
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebView

/**
 * 承载webView的Fragment基类，以WebContainer接口引用。
 *
 */
abstract class BaseWebViewFragment<T : LfWebView> : Fragment(), WebContainer<T> {

    /**
     * This is expected to be set by createContentView. If it is still null when onViewCreated
     * runs, nothing is set up and no URL is loaded.
     */
    override var webView: T? = null
    private var titleListener: LfWebView.TitleListener? = null
    private var webLoadListener: LfWebView.WebLoadListener? = null

    //注入类初始化实例
    private var jsBridge: JsBridge? = null
    /**
     * Created in onViewCreated and cleared and nulled in release(). onActivityResult offers each
     * result to it before the bridge.
     */
    private var fileChooserCallback: FileChooserCallback? = null
    private var longClickListener: LongClickListener? = null

    // ----------------------参数区---------------------
    private var url: String? = null
    private var pageJs: String? = null
    /**
     * Taken from the "head" argument. The as? cast gives null for any other type, and loadUrl2
     * then loads without headers.
     */
    private var headers: HashMap<String, String>? = null
    /**
     * Stays false when there are no arguments. With arguments present, it defaults to true.
     */
    private var autoLoad: Boolean = false

    // ----------------------回调区---------------------
    private var pageCallback: WebViewCallback? = null

    /**
     * Listeners are picked up only if the host context implements them. Otherwise they stay null,
     * and no title or load events are forwarded.
     */
    override fun onAttach(context: Context) {
        if (context is LfWebView.TitleListener) {
            titleListener = context
        }
        if (context is LfWebView.WebLoadListener) {
            webLoadListener = context
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // acquire与release()中的release配对调用
        ResultStore.acquire()
        // onDestroy never calls release(), so the acquire above is balanced only by an explicit
        // release() call.
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            url = arguments!!.getString("url")
            headers = arguments!!.getSerializable("head") as? HashMap<String, String>
            // 是否自动加载
            autoLoad = arguments!!.getBoolean("autoload", true)
            pageJs = arguments!!.getString("pageJs")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createContentView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Switches the host window to a translucent pixel format before the web view is set up.
        activity?.window?.setFormat(PixelFormat.TRANSLUCENT)
        if (webView == null) {
            return
        }
        if (webLoadListener != null) {
            webView?.setWebLoadListener(webLoadListener!!)
        }
        // Both callbacks must exist before the chrome client is built, because the file chooser
        // callback is passed into it.
        longClickListener = createLongClickListener(this)
        fileChooserCallback = createFileChooserCallback(this)
        webView?.webChromeClient = createChromeClient(fileChooserCallback)
        // The client captures pageCallback at this moment, so setPageCallback has an effect only
        // if it is called before onViewCreated.
        webView?.webViewClient = createWebViewClient(pageCallback)

        // A subclass that implements DownloadListener receives the web view's downloads.
        if (this is DownloadListener) {
            webView?.setDownloadListener(this)
        }
        // A bridge is installed only when the name is non-empty and createJsBridge returns
        // non-null. With the defaults ("appJS" and null), no interface is added.
        val jsInterfaceName = getJsInterfaceName()
        if (!TextUtils.isEmpty(jsInterfaceName)) {
            jsBridge = createJsBridge(this)
            if (jsBridge != null) {
                webView?.addJavascriptInterface(jsBridge!!, jsInterfaceName)
            }
        }

        if (isLongClickEnabled() && longClickListener != null) {
            webView?.isLongClickable = true
            webView?.setOnLongClickListener(object : HitTestLongClickListener(webView as WebView) {
                override fun onImageLongClick(hitTestResult: WebView.HitTestResult): Boolean {
                    // The field is read on each long-press rather than being captured once.
                    val longClickListener = this@BaseWebViewFragment.longClickListener
                    longClickListener?.onLongClickResult(hitTestResult.extra)
                    return false
                }
            })
        }
        webView?.setOnReceivedTitleListener(titleListener)
        // This runs last, so the first load already has the clients, bridge and listeners in
        // place.
        loadDefaultUrl()
    }

    /**
     * 注入本地js方法，可以方法写到a.js中
     */
    protected fun injectLocalJs() {
        try {
            // Any failure while opening or reading a.js is logged and skipped, and pageJs is still
            // evaluated.
            val inputStream = webView!!.context.assets.open("a.js", AssetManager.ACCESS_STREAMING)
            val content = JsBridgeUtils.readStream(inputStream)
            WebLogger.getInstance().debug("添加本地js代码成功！")
            evaluateScript(content)
        } catch (e: Exception) {
            WebLogger.getInstance().logError(e, "添加本地js代码失败！")
        }

        // This runs on every onPageFinished, so a page that finishes more than once gets both
        // scripts again.
        if (pageJs != null) {
            WebLogger.getInstance().debug("添加pageJs: javascript: $pageJs")
            evaluateScript(pageJs!!)
        }
    }

    override fun onResume() {
        // Forwards the fragment lifecycle to the web view.
        webView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The view is removed from its parent and then destroyed, but the field itself is not
        // cleared.
        val parent = webView?.parent
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        webView?.apply {
            destroy()
            removeAllViews()
        }
        super.onDestroy()
    }

    /**
     * 释放内存
     */
    open fun release() {
        // Balances the acquire in onCreate. The file chooser is cleared before its reference is
        // dropped. Once jsBridge is null, dispatchAction and onActivityResult skip the bridge.
        ResultStore.release()
        if (fileChooserCallback != null) {
            fileChooserCallback!!.clear()
            fileChooserCallback = null
        }
        jsBridge = null
        pageCallback = null
    }

    /**
     * Must be called before onViewCreated to reach the web view client.
     */
    fun setPageCallback(callback: WebViewCallback?) {
        pageCallback = callback
    }

    /**
     * 加载默认链接，在ViewCreated之后执行，如果viewCreated中有特殊处理，要最后调用加载地址方法
     */
    open fun loadDefaultUrl() {
        //判断是否需要自动加载
        if (this.autoLoad && !TextUtils.isEmpty(this.url)) {
            loadUrl2(this.url)
        }
    }

    /**
     * 回复页面前端发送的请求
     */
    override fun dispatchCall(jsCall: JsCall?): Boolean {
        // Returns false when there is no web view or jsCall is null. Otherwise it returns true
        // once the script is run or posted, not once it completes.
        if (webView == null) {
            return false
        }
        // 生成可执行的js脚本
        val content = JsBridgeUtils.buildJsCall(jsCall ?: return false)
        WebLogger.getInstance().debug("call script. " + String.format("length=%s,content: %s", content.length, content))
        // The script is evaluated on the main thread; calls from other threads are posted there.
        if (AndroidUtils.isMainThread()) {
            evaluateScript(content)
        } else {
            AndroidUtils.post(Runnable { evaluateScript(content) })
        }
        return true
    }

    /**
     * 执行js脚本
     */
    private fun evaluateScript(content: String) {
        // Below KitKat, when x5WebViewExtension is null, the script goes through the inner
        // android.webkit.WebView as a javascript: URL. Otherwise it uses evaluateJavascript and
        // ignores the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && webView!!.x5WebViewExtension == null) {
            (webView?.view as android.webkit.WebView).loadUrl("javascript:$content")
        } else {
            webView?.evaluateJavascript(content, null)
        }
    }

    /**
     * 执行请求编号
     *
     * @param uriBean
     */
    override fun dispatchAction(uriBean: Request2) {
        // This does nothing when no bridge was created.
        if (jsBridge != null) {
            jsBridge!!.dispatch(uriBean)
        }
    }

    /**
     * 加载链接地址，内带一些日志
     */
    fun loadUrl2(url: String?) {
        if (webView != null) {
            WebLogger.getInstance().debug("load url= $url")
            // Uses the headers from the fragment arguments, not per-call headers.
            if (headers == null) {
                webView?.loadUrl(url)
            } else {
                webView?.loadUrl(url, headers!!)
            }
        }
    }

    /**
     * Unlike loadUrl2, this uses the given headers and logs even when webView is null.
     */
    fun loadUrlWithHeaders(url: String?, headers: Map<String, String>?) {
        WebLogger.getInstance().debug("load url= $url")
        if (headers == null) {
            webView?.loadUrl(url)
        } else {
            webView?.loadUrl(url, headers)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The file chooser gets the result first and the bridge second. A result neither one
        // handles is only logged.
        var isHandler = false
        if (fileChooserCallback != null) {
            isHandler = fileChooserCallback!!.handleActivityResult(requestCode, resultCode, data)
        }
        if (!isHandler && jsBridge != null) {
            isHandler = jsBridge!!.onActivityResult(requestCode, resultCode, data)
        }

        if (!isHandler) {
            WebLogger.getInstance().print("此code无返回对应的协议,code= %d", requestCode)
        }
    }

    /**
     * Override this to provide a custom chrome client; the file chooser callback may be null.
     */
    open fun createChromeClient(fileChooserCallback: FileChooserCallback?): LfWebView.LfWebChromeClient {
        return LfWebView.LfWebChromeClient(fileChooserCallback)
    }

    /**
     * 高度定制化webView需要重写此函数
     *
     */
    open fun createWebViewClient(pageCallback: WebViewCallback?): LfWebView.LfWebViewClient {
        // On each page finish, the local scripts are injected, then onPageReady runs, then the
        // base client's own handling follows.
        return object : LfWebView.LfWebViewClient(pageCallback) {
            override fun onPageFinished(view: WebView?, url: String?) {
                injectLocalJs()
                this@BaseWebViewFragment.onPageReady()
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * The implementation must assign webView here, or onViewCreated skips all setup.
     */
    protected abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    /**
     * 创建注入到webView的js接口对象，子类按需重写。
     *
     */
    protected open fun createJsBridge(webInterface: WebContainer<*>): JsBridge? {
        // The default creates no bridge, so no JS interface is installed.
        return null
    }

    /**
     * 一个fragment的页面自动加载完成。
     */
    protected open fun onPageReady() {}

    /**
     * The default is null, so the chrome client gets no file chooser and activity results go
     * straight to the bridge.
     */
    protected open fun createFileChooserCallback(webViewFragment: BaseWebViewFragment<T>): FileChooserCallback? {
        return null
    }

    /**
     * The default is null, which keeps the long-press listener from being attached even though
     * isLongClickEnabled is true.
     */
    open fun createLongClickListener(webViewFragment: BaseWebViewFragment<T>): LongClickListener? {
        return null
    }

    /**
     * The bridge is registered under this name; returning an empty string disables the bridge.
     */
    open fun getJsInterfaceName(): String {
        return "appJS"
    }

    /**
     * Long-press handling also requires a non-null listener from createLongClickListener.
     */
    open fun isLongClickEnabled(): Boolean {
        return true
    }
}
