/*
 * Hosts a web page inside a pull-to-refresh layout with a progress bar, a two-level guide header
 * and an overlay layer for error or custom views. Fragment arguments set transparency and whether
 * progress is shown. The web client sends URLs ending in document extensions to a
 * download-then-open flow and hands other URL handling, request interception and page-finished
 * work to WebViewHookManager. A pull reloads the page unless refreshEnabled was turned off, in
 * which case that one pull only collapses the header. Resume and stop send onpageshow and
 * onpagehide events to page JS, and onPageReady syncs cookies for the current URL.
 */
package com.bralavia.component.web.biz.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.miretor.stl.http.Response2
import com.miretor.stl.http.callback.SimpleCallback
import com.miretor.stl.http.request.AbstractRequest
import com.miretor.stl.pullrefresh.PullRefreshLayout
import com.miretor.stl.pullrefresh.api.PullHeaderListener
import com.miretor.stl.pullrefresh.api.RefreshHeader
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.api.ScrollBoundaryChecker
import com.miretor.stl.pullrefresh.header.TwoLevelHeader
import com.miretor.stl.pullrefresh.listener.SimplePullListener
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.encrypt.MD5Util
import com.miretor.stl.util.thread.ThreadUtils
import com.miretor.stl.web.dispatch.bean.JsCall
import com.miretor.stl.web.webcontainer.WebContainer
import com.miretor.stl.web.webcontainer.WebViewCallback
import com.miretor.stl.web.webcontainer.callback.FileChooserCallback
import com.miretor.stl.web.webcontainer.callback.LongClickListener
import com.miretor.stl.web.webcontainer.fragment.BaseWebViewFragment
import com.miretor.stl.web.webcontainer.widget.LfWebView
import com.miretor.stl.web.x5.X5WebManager
import com.bralavia.component.base.R
import com.bralavia.component.http.CookieSyncHelper
import com.bralavia.component.http.HttpRequestFactory
import com.bralavia.component.page.error.ErrorPageController
import com.bralavia.component.page.loading.LoadingPresenter
import com.bralavia.component.util.cache.CacheManager
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.JsBridge
import com.bralavia.component.web.biz.jsbridge.JsProtocolCache
import com.bralavia.component.web.webclient.WebViewHookManager
import com.bralavia.component.web.widget.BizWebView
import com.bralavia.view.PullRefreshHeader
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebView
import java.io.File

open class BizWebViewFragment : BaseWebViewFragment<BizWebView>(), BizWebViewCallback<BizWebView>, DownloadListener {
    private lateinit var progressBar: ProgressBar

    private lateinit var pullRefreshLayout: PullRefreshLayout
    private lateinit var topLevelLayout: FrameLayout

    private var rootView: View? = null

    private lateinit var levelHeader: TwoLevelHeader
    private lateinit var refreshHeader: PullRefreshHeader
    private lateinit var headerImage: ImageView
    private lateinit var retryImpl: ErrorPageController

    private var downloadHelper: LongClickListener? = null

    private var chromeClient: FileChooserCallback? = null

    /**
     * Read from the "transparent" argument in onCreate; when true, onViewCreated clears the
     * WebView background.
     */
    private var transparent: Boolean = false
    private var needProgress: Boolean = true
    /**
     * When false, the next onRefresh skips the reload, collapses the header after 500 ms and sets
     * this back to true, so only one pull is affected.
     */
    private var refreshEnabled: Boolean = true//默认可以下拉刷新

    /**
     * Starts true so the first onResume after creation does not send onpageshow; later resumes do.
     */
    private var skipPageShow = true

    /**
     * 不触发JS回调的onResume()默认是 true
     */
    fun setSkipPageShow(skipPageShow: Boolean) {
        this.skipPageShow = skipPageShow
    }

    fun getSkipPageShow() = skipPageShow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            transparent = arguments!!.getBoolean("transparent", false)
        }
        onPageReady()
    }

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // The inflated layout is cached and reused when the view is recreated, but the
        // findViewById lookups below run again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_biz_webview, group, false)
        }

        rootView!!.run {
            webView = findViewById(R.id.biz_webview)

            progressBar = findViewById(R.id.progress)

            pullRefreshLayout = findViewById(R.id.pull_web)
            topLevelLayout = findViewById(R.id.viewTopLevel)

            levelHeader = findViewById(R.id.level_header)
            headerImage = findViewById(R.id.header_img)
            refreshHeader = findViewById(R.id.refresh_header)
            // The error controller draws into the same overlay that setTopLevelView fills and
            // onPageStarted hides.
            retryImpl = ErrorPageController(topLevelLayout)
        }
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (transparent) {
            webView?.view?.setBackgroundColor(0x00000000)
        }
        levelHeader.setTwoLevelEnabled(false)

        if (arguments != null) {
            needProgress = arguments!!.getBoolean("needProgress", true)
        }
        if (needProgress) {
            webView?.setWebLoadListener(object: LfWebView.WebLoadListener {
                override fun onLoadChanged(isLoading: Boolean, progress: Int) {
                    progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
                    // Progress has a floor of 10 so the bar shows some fill at once, e.g. 3
                    // becomes 10 and 45 stays 45.
                    val pg = if (progress < 10) 10 else progress
                    progressBar.progress = pg                }
            })
        } else {
            progressBar.visibility = View.GONE
        }

        // Pull-to-refresh stays off until setPullEnabled(true); load-more is always off.
        pullRefreshLayout.setEnableRefresh(false)
        pullRefreshLayout.setEnableLoadMore(false)
        pullRefreshLayout.setPullListener(object : SimplePullListener() {
            override fun onRefresh(iRefreshLayout: RefreshLayout) {
                if (refreshEnabled) {
                    webView?.reload()
                } else {
                    // Resets the one-shot flag, so the pull after this one reloads again.
                    refreshEnabled = true
                    ThreadUtils.postDelayed(Runnable { pullRefreshLayout.finishRefresh() }, 500)
                }
            }

            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // The guide image follows the header offset, shifted by 90 minus its own height
                // and capped so it stays inside the layout, e.g. offset 200, image 100, layout 800
                // gives min(190, 700) = 190.
                headerImage.translationY = (offset - headerImage.height + 90).coerceAtMost(pullRefreshLayout.height - headerImage.height).toFloat()
            }
        })

        levelHeader.setOnTwoLevelListener(object : PullHeaderListener {
            override fun onTwoLevel(layout: RefreshLayout): Boolean {
                // The move to the second level is decided by the listener from setGuideBitmap;
                // with no listener it is refused.
                return guideListener?.shouldInterceptRefresh(layout) ?: false
            }
        })
        webView?.setDownloadListener(this)
    }


    /**
     * Parameters are ignored; this only collapses the refresh header.
     */
    fun stopRefreshing(webView: WebView?, url: String) {
        pullRefreshLayout.finishRefresh()
    }

    fun onReceivedError(webView: WebView?, errorCode: Int, description: String, failingUrl: String) {
        retryImpl.setProgress(1)
    }

    fun onReceivedHttpError(webView: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        // Returns early when there is no WebView or it has no URL.
        val first = webView?.url ?: return
        // Only an HTTP error on the main page URL updates the error controller; errors on
        // subresources are ignored.
        if (!TextUtils.isEmpty(first) && first == request.url.toString()) {
            retryImpl.setProgress(0)
        }
    }

    fun onPageStarted(webView: WebView?, url: String) {
        // Each new page load hides the overlay but leaves its child views in place.
        setTopLevelView(null)
    }

    override fun createJsBridge(webInterface: WebContainer<*>): com.miretor.stl.web.dispatch.JsBridge {
        return JsBridge(webInterface, JsProtocolCache.getProtocols())
    }

    override fun onResume() {
        super.onResume()
        if (skipPageShow) {
            skipPageShow = false
            return
        }
        dispatchCall(JsCall.create("JSAPI.trigger", "onpageshow"))
    }

    override fun onStop() {
        super.onStop()
        // Sent on every stop, while onpageshow skips the first resume.
        dispatchCall(JsCall.create("JSAPI.trigger", "onpagehide"))
    }

    /**
     * 设置scrollY为0的时候下拉和上滑是否都生效
     */
    fun setupPullScrollMode(touchAble: Boolean) {
        // Pull-down is allowed only while the WebView is scrolled to the very top; load-more is
        // never allowed. The touchAble flag only affects the touch listener below.
        pullRefreshLayout.setScrollBoundaryChecker(object : ScrollBoundaryChecker {
            override fun canRefresh(view: View): Boolean {
                return if (webView?.view?.scrollY == 0) {
                    true
                } else {
                    false
                }
            }

            override fun canLoadMore(view: View): Boolean {
                return false
            }
        })
        webView?.view?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (touchAble) {
                    if (event!!.action == MotionEvent.ACTION_DOWN) {
                        // On each ACTION_DOWN the WebView is scrolled down by 1 pixel, so scrollY
                        // is no longer 0 when the gesture starts; returning false lets the WebView
                        // still handle the touch.
                        webView?.view?.scrollTo(0, (webView?.view?.scrollY!!) + 1)
                    }
                }
                return false
            }
        })
    }

    override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
        LogUtil.debug("DownLoad" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk") + " mimetype:"
                + mimetype)
        // Hands the download URL to any app that can view it, in a new task; any failure, such as
        // no matching app, is dropped.
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity?.startActivity(intent)
        } catch (e: Throwable) {
        }

    }


    override fun createLongClickListener(webViewFragment: BaseWebViewFragment<BizWebView>): LongClickListener? {
        // Created once through WebViewHookManager and returned on later calls.
        if (downloadHelper == null) {
            synchronized(this) {
                if (downloadHelper == null) {
                    downloadHelper = WebViewHookManager.getInstance().createInterfaceConfig(this)
                }
            }
        }
        return downloadHelper
    }

    override fun createWebViewClient(c: WebViewCallback?): LfWebView.LfWebViewClient {
        return object : LfWebView.LfWebViewClient(c) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (StringUtil.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                return if (Regex(".+(\\.pdf|\\.doc|\\.docx|\\.xlsx|\\.xls|\\.ppt|\\.pptx)$").matches(url!!)) {
                    downloadFile(url)
                    true
                } else {
                    if (WebViewHookManager.getInstance().shouldOverrideUrlLoading(view, url)) {
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Order on finish: inject local JS, sync cookies, run the base handling, then the
                // hook manager.
                injectLocalJs()
                onPageReady()
                super.onPageFinished(view, url)
                WebViewHookManager.getInstance().onPageFinished(view, url)
            }

            /**
             * Both interception overloads pass the request to WebViewHookManager, whose result,
             * possibly null, is returned as is.
             */
            override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
                return WebViewHookManager.getInstance().shouldInterceptUrl(webView, url)
            }

            override fun shouldInterceptRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return WebViewHookManager.getInstance().shouldInterceptRequest(webView, request)
            }
        }
    }

    public override fun createFileChooserCallback(webViewFragment: BaseWebViewFragment<BizWebView>): FileChooserCallback? {
        if (chromeClient == null) {
            synchronized(this) {
                if (chromeClient == null) {
                    chromeClient = WebViewHookManager.getInstance().createWebInterface(this)
                }
            }
        }
        return chromeClient
    }

    override fun setPullEnabled(enable: Boolean) {
        pullRefreshLayout.setEnableRefresh(enable)
    }

    /**
     * 禁用时，下一次刷新只会延迟收起刷新头，不会重新加载页面
     */
    override fun setRefreshEnabled(enable: Boolean) {
        // Also starts a refresh at once, so with false the header appears and collapses after 500
        // ms with no reload, and with true the page reloads.
        refreshEnabled = enable
        pullRefreshLayout.autoRefresh()
    }

    override fun onPageReady() {
        CookieSyncHelper.getInstance().syncCookie(context, webView?.url)
    }

    fun setTopLevelView(view: View?) {
        if (view != null) {
            // Any earlier overlay child is replaced rather than stacked.
            topLevelLayout.removeAllViews()
            topLevelLayout.addView(view)
            topLevelLayout.visibility = View.VISIBLE
        } else {
            topLevelLayout.visibility = View.GONE
        }
    }

    /**
     * Set only by setGuideBitmap and asked by the two-level header listener.
     */
    private var guideListener: RefreshInterceptor? = null
    fun setGuideBitmap(guideBmp: Bitmap, listener: RefreshInterceptor) {
        this@BizWebViewFragment.guideListener = listener

        // -1 is the ARGB int for opaque white.
        refreshHeader.setTitleTextColor(-1)
        // Turning on the second level here is the only place it is enabled after onViewCreated
        // turns it off.
        levelHeader.setTwoLevelEnabled(true)
        headerImage.setImageBitmap(guideBmp)
    }

    /**
     * Implemented by callers of setGuideBitmap to decide whether the header may move to its second
     * level.
     */
    public interface RefreshInterceptor {
        fun shouldInterceptRefresh(layout: RefreshLayout): Boolean
    }

    private fun downloadFile(url: String) {
        val filesName = buildFileName(url)

        // buildFileName returns an empty name only for an empty URL.
        if (StringUtil.isEmpty(filesName)) {
            return
        }

        // Shows a loading state over the root view while the file downloads into the external
        // storage download folder.
        val loading = LoadingPresenter(activity, rootView!! as ViewGroup)
        HttpRequestFactory.instance()
                .download(url)
                .withDestination(CacheManager.externalStorage.getDownloadFile(filesName))
                .execute(object : SimpleCallback<File>() {
                    override fun onStart() {
                        loading.showLoading()
                    }

                    // A non-null downloaded file is opened through X5WebManager if the fragment
                    // still has a context.
                    override fun onComplete(request: AbstractRequest<*>, responseData: Response2<File>) {
                        super.onComplete(request, responseData)
                        val data = responseData.getBody()
                        if (data != null) {
                            context?.let { X5WebManager.getOrCreate().openFile(it, data) }
                        }
                    }

                    // The loading state is cleared whether or not the download succeeded.
                    override fun onFinish(success: Boolean) {
                        super.onFinish(success)
                        loading.showContent()
                    }
                })
    }

    private fun buildFileName(url: String): String {
        if (StringUtil.isEmpty(url)) {
            return ""
        }
        val tempList = Regex("\\.").split(url)
        val filesName = tempList.subList(0, (tempList.indexOfLast { it.isNotEmpty() } + 1).coerceAtLeast(0))
        return MD5Util.md5(url) + "." + filesName.last()
    }

    companion object Factory {
        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String? = null, pageJs: String? = null, needProgress: Boolean = true, autoload: Boolean = true): BizWebViewFragment {
            val webViewFragment = BizWebViewFragment()

            val args = Bundle()
            args.putString("url", url)
            args.putString("pageJs", pageJs)
            args.putBoolean("autoload", autoload)
            args.putBoolean("needProgress", needProgress)

            webViewFragment.arguments = args
            return webViewFragment
        }
    }
}
