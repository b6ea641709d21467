/*
 * Hosts a web page inside a BizWebViewFragment and links the page to a native title bar, back
 * handling and sharing. Arguments read in readArguments (url, pageJs, title and flags) decide how
 * the fragment is built, and url also serves as its fragment tag. The activity registers as the
 * fragment's page callback and passes load, error and finish events back to it. A back press goes
 * to the web lifecycle first, then the interceptor, then in-page history that skips repeated URLs,
 * and only then finishes. In full-screen mode, a scroll callback set up after each page finish
 * switches the title bar between its top and scrolled styling.
 */
package com.bralavia.component.web.biz.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.miretor.btl.page.ToolbarStyler
import com.miretor.stl.bus.event.ActionEvent
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.util.StringUtil
import com.miretor.stl.web.dispatch.bean.JsCall
import com.miretor.stl.web.dispatch.parse.JsBridgeUtils
import com.miretor.stl.web.webcontainer.WebViewCallback
import com.miretor.stl.web.webcontainer.widget.LfWebView
import com.bralavia.component.base.R
import com.bralavia.component.http.DeviceInfo
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.PageTracker
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.page.config.PageManager
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.web.WebLifecycle
import com.bralavia.component.web.biz.fragment.BizWebViewFragment
import com.bralavia.component.web.biz.viewmodel.WebViewModel
import com.bralavia.component.web.widget.BizWebView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc Web浏览页面容器
 */
class BizWebViewActivity : BaseActivity<WebViewModel>(), WebViewCallback, LfWebView.TitleListener {

    /**
     * Used both to build the fragment and as its tag in the fragment manager. updateUrl replaces
     * it, so later tag lookups use the new value.
     */
    private var url: String? = null
    private var pageJs: String? = null
    private var title: String? = null
    private lateinit var closeIcon: ImageView
    private var needProgress: Boolean = false
    private var webFragment: BizWebViewFragment? = null
    /**
     * Read through the fragment on every access, so it is null until the fragment exists and has a
     * web view.
     */
    private val webView: BizWebView? get() = webFragment?.webView

    /**
     * Passes an empty string when url is null. The !! throws if viewModel is null.
     */
    val resolvedUrl: String get() = viewModel?.resolveUrl(url ?: "")!!
    private var webLifecycle: WebLifecycle? = null
    private var backPressedListener: BackPressedInterceptor? = null

    fun getStopableUrl(): String? = viewModel?.webFolder
    /**
     * Reads the "url" extra from the launching intent and throws if it is absent. Every
     * IntentFactory method sets it.
     */
    fun startNetworkListener(): String = intent.getStringExtra("url")!!
    override fun onContentReady() {}
    override fun getLayoutId(): Int = R.layout.activity_biz_webview
    override fun getPageName2(): String = "webview"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tracker gets the raw url extra, not resolvedUrl.
        mPageTrack = PageTracker(this, getPageName2(), startNetworkListener())
    }

    override fun configureWindow() {
        super.configureWindow()
        window.setFormat(PixelFormat.TRANSLUCENT)
    }

    override fun bindView(rootView: View) {
        topLevelView = findViewById(R.id.viewTopLevel)
        closeIcon = findViewById(R.id.ic_close)
    }

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        url = bundle.getString("url")
        pageJs = bundle.getString("pageJs")
        title = bundle.getString("title")
        // When the keys are absent, the progress bar is on and full-screen and hidden-bar modes
        // are off. No IntentFactory method sets fullScreen, hideNativeBar or pageJs.
        needProgress = bundle.getBoolean("needProgress", true)
        fullScreen = bundle.getBoolean("fullScreen", false)
        hideNativeBar = bundle.getBoolean("hideNativeBar", false)
    }

    fun updateUrl(mUrl: String) {
        url = mUrl
    }

    override fun onResume() {
        super.onResume()
        webLifecycle?.onResume()
    }

    override fun onStop() {
        super.onStop()
        webLifecycle?.onStop()
    }

    override fun onPause() {
        super.onPause()
        webLifecycle?.onPause()
    }

    /**
     * Teardown happens here, so it runs on every path that calls finish (back with no history,
     * close button), in the order lifecycle, share helper, fragment.
     */
    override fun finish() {
        webLifecycle?.onDestroy()
        ShareHelper.release2(this)
        webFragment?.release()
        super.finish()
    }

    /**
     * The fragment is set up before the status layout. The back icon goes through onBackPressed,
     * so the title-bar back follows the same chain as the system back.
     */
    override fun initView(rootView: View, bundle: Bundle?) {
        initFragment(bundle)
        if (hideNativeBar) {
            getStatusLayout().clear()
        } else {
            getStatusLayout().showStatus()
            getStatusLayout().setTitleText("")
            getStatusLayout().setStatusRes(PageManager.instance.backIcon)
            getStatusLayout().setClickListener { this@BizWebViewActivity.onBackPressed() }
        }
    }

    private fun initFragment(bundle: Bundle?) {
        if (bundle == null) {
            addWebFragment()
        } else {
            // On restored state the fragment manager may already hold the fragment. Finding it by
            // tag avoids adding a second copy, and a new one is added only when none matches.
            webFragment = supportFragmentManager.findFragmentByTag(url) as BizWebViewFragment?
            if (webFragment == null) {
                addWebFragment()
            }
        }

        // Runs on both the new and the restored path, since the page's load and error events are
        // wired to this activity.
        webFragment!!.setPageCallback(this)
    }

    private fun addWebFragment() {
        webFragment = BizWebViewFragment.newInstance(url, pageJs, needProgress)

        // replace() tags the fragment with url, which the restore lookup in initFragment uses to
        // find it.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, webFragment!!, url)
                .commit()
    }

    private var topLevelView: FrameLayout? = null
    /**
     * 是否去除titlebar
     */
    private var fullScreen = false
    /**
     * 是否隐藏顶部状态栏
     */
    private var hideNativeBar = false

    /**
     * Called only from onPageFinished2 in full-screen mode. It places the body below the content
     * view and brings the title view to the front, then applies the at-top styling.
     */
    private fun adjustContentLayout() {
        if (mStatusLayout != null) {
            val viewGroup: ViewGroup = getPageRootView()!!.findViewById(R.id.activity_common_body_layout)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val titleViewId = R.id.app_activity_content_view
            params.addRule(RelativeLayout.BELOW, titleViewId)
            viewGroup.layoutParams = params
            getPageRootView()!!.findViewById<View>(R.id.activity_common_title).bringToFront()
        }

        toggleFullScreen(true)
    }

    /**
     * Runs after every page finish. Visibility is recomputed from canGoBackInHistory, so it
     * follows the current back history.
     */
    protected fun setupToolbar() {
        getStatusLayout().setButtonClick(R.drawable.ic_titlebar_close, object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                finishActivity()
            }
        })
        getStatusLayout().setVisible(canGoBackInHistory())
    }

    /**
     * Does nothing unless fullScreen is set. With true (page at top), loading is off, theme colors
     * are not applied and the close icon gets noColorFilter. With false (scrolled), loading is on
     * and the hint and sub-text theme colors are applied, including to the close icon.
     */
    private fun toggleFullScreen(toggle: Boolean) {
        if (!fullScreen) return

        val noColorFilter = -0x1

        if (toggle) {
            toggleLoading(false)
            getStatusLayout().setMessageRes(0)
            getStatusLayout().setEmptyRes(-1)
            getStatusLayout().setIconRes(-1)
        } else {
            toggleLoading(true)
            getStatusLayout().setMessageRes(-1)
            getStatusLayout().setEmptyRes(PageColorTheme.instance.hintColor)
            getStatusLayout().setIconRes(PageColorTheme.instance.subTextColor)
        }

        closeIcon.setColorFilter(if (!toggle) PageColorTheme.instance.subTextColor else noColorFilter)
    }

    override fun onTitleChanged(title: String?) {
        var resultTitle = title ?: ""
        if (JsBridgeUtils.isHttpUrl(resultTitle)) resultTitle = ""
        if (!TextUtils.isEmpty(this.title)) resultTitle = this.title!!
        setTitleAndAction(resultTitle, null)
    }

    private fun finishActivity() {
        finish()
    }

    override fun onBackPressed() {
        // The web lifecycle gets the first chance to handle the press; true consumes it.
        if (webLifecycle?.onBackPressed() == true) return
        handleBack()
    }

    /**
     * With no fragment the press is ignored and the activity stays open. Otherwise the interceptor
     * is consulted before history navigation or finish.
     */
    private fun handleBack() {
        if (webFragment != null) {
            if (backPressedListener?.shouldIntercept() == true) return
            if (webView != null && canGoBackInHistory()) {
                goBackInHistory()
            } else {
                finish()
            }
        }
    }

    private fun isHistoryEnabled(): Boolean {
        return true
    }

    private fun getHistoryTitles(): MutableList<String>? {
        return null
    }

    /**
     * Scratch set reused by canGoBackInHistory and cleared on each call.
     */
    private val visitedUrls = HashSet<String>()
    /**
     * Counts distinct URLs among entries 0..currentIndex, skipping entries whose title is in
     * historyTitles. Forward entries are ignored. Example: history [A, A] at index 1 gives {A},
     * size 1, so false even though the WebView itself could go back. [A, A, B] at index 2 gives
     * {A, B}, so true.
     */
    private fun canGoBackInHistory(): Boolean {
        if (webView != null) {
            if (isHistoryEnabled()) {
                visitedUrls.clear()
                val backForwardList = webView!!.copyBackForwardList()
                val historyTitles = getHistoryTitles()

                val itemCount = backForwardList.currentIndex + 1
                for (i in 0 until itemCount) {
                    if (historyTitles != null && historyTitles.contains(backForwardList.getItemAtIndex(i).title)) {
                        continue
                    }
                    visitedUrls.add(backForwardList.getItemAtIndex(i).url)
                }

                return visitedUrls.size > 1
            } else {
                return webView!!.canGoBack()
            }
        }
        return false
    }

    /**
     * Walks back from the current entry, counting entries that share the current URL or have a
     * listed title, and stops at the first other one. The current entry always counts, so at least
     * one step is taken. Example: [A, B, B] at index 2 counts 2 before meeting A, then
     * goBackOrForward(-2) lands on A.
     */
    private fun goBackInHistory() {
        if (webView != null) {
            if (isHistoryEnabled()) {
                val backForwardList = webView!!.copyBackForwardList()

                val currentIndex = backForwardList.currentIndex
                var countOfSteps = 0
                val historyTitles = getHistoryTitles()

                for (i in currentIndex downTo 0) {
                    if (!StringUtil.isEqual(backForwardList.currentItem.url, backForwardList.getItemAtIndex(i).url)
                            && (historyTitles == null || !historyTitles.contains(backForwardList.getItemAtIndex(i).title))) {
                        break
                    }
                    countOfSteps++
                }

                webView!!.goBackOrForward(-countOfSteps)
            } else {
                webView!!.goBack()
            }
        }
    }

    /**
     * title must be non-null or the !! throws. The click dispatches action as a JsCall only when
     * it is non-empty.
     */
    fun setTitleAndAction(title: String?, action: String?) {
        getStatusLayout().setTitleClick(title!!, View.OnClickListener {
            if (!TextUtils.isEmpty(action)) {
                dispatchBean(JsCall.create(action!!))
            }
        })
    }

    fun setIconButton(title: String, icon: String, clickFunc: String) {
        if (!TextUtils.isEmpty(icon)) {
            if (icon.startsWith("http://") || icon.startsWith("https://")) {
                getStatusLayout().setButtonText(icon) {
                    dispatchBean(JsCall.create(clickFunc))
                }
            } else {
                getStatusLayout().setSecondaryButton(icon) {
                    dispatchBean(JsCall.create(clickFunc))
                }
            }
        } else {
            if (title.isNotEmpty()) {
                getStatusLayout().setMessageClick(title) {
                    dispatchBean(JsCall.create(clickFunc))
                }
            }
        }
    }

    /**
     * Calls are dropped when there is no fragment.
     */
    fun dispatchBean(bean: JsCall?) {
        webFragment?.dispatchCall(bean)
    }

    /**
     * Holds a single interceptor; a later call replaces the earlier one.
     */
    fun setOnBackPressedListener(onBackPressedListener: BackPressedInterceptor) {
        backPressedListener = onBackPressedListener
    }

    fun setTitleBarVisible(visible: Boolean) {
        getStatusLayout().setRetryVisible(visible)
    }

    fun bindLifecycle(lifecycle: WebLifecycle) {
        webLifecycle = lifecycle
    }

    override fun onReceivedTitle2(view: WebView?, title: String?) {
    }

    /**
     * Forwarded with non-null assertions, so a null argument throws.
     */
    override fun onReceivedError2(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        webFragment?.onReceivedError(view!!, errorCode, description!!, failingUrl!!)
    }

    override fun onReceivedHttpError2(view: WebView?, request: WebResourceRequest?, error: WebResourceResponse?) {
        webFragment?.onReceivedHttpError(view!!, request!!, error!!)
    }

    override fun onReceivedSslError2(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
    }

    override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {
        // The arguments are non-null asserted, so a null view or url throws.
        webFragment?.onPageStarted(view!!, url!!)
    }

    /**
     * Stops the fragment's refresh indicator and rebuilds the toolbar on each finish. In
     * full-screen mode with a BizWebView, it also sets a fresh scroll callback whose atTop starts
     * as true.
     */
    override fun onPageFinished2(view: WebView?, url: String?) {
        webFragment?.stopRefreshing(view, url!!)
        setupToolbar()
        if (fullScreen && view is BizWebView) {
            adjustContentLayout()
            view.setOnScrollChangedCallback(object : BizWebView.OnScrollChangedCallback {
                fun isAtTop(): Boolean {
                    return atTop
                }

                fun setAtTop(atTop: Boolean) {
                    this.atTop = atTop
                }

                private var atTop = true
                // The scrolled styling is applied once on leaving the top, and the top styling
                // whenever t returns to 0. Example: t goes 0→40→80→0, calling
                // toggleFullScreen(false) at 40, nothing at 80 and toggleFullScreen(true) at 0.
                override fun onScrollChanged2(l: Int, t: Int, oldl: Int, oldt: Int) {
                    if (t == 0) {
                        toggleFullScreen(true)
                        atTop = true
                    } else if (atTop) {
                        toggleFullScreen(false)
                        atTop = false
                    }
                }
            })
        }
    }

    /**
     * Does nothing when the fragment or the bitmap is null.
     */
    fun saveScreenshot(bitmap: Bitmap?, listener: BizWebViewFragment.RefreshInterceptor) {
        webFragment?.let { webFragment ->
            bitmap?.let { bitmap ->
                webFragment.setGuideBitmap(bitmap, listener)
            }
        }
    }

    fun setPullToRefresh(enabled: Boolean) {
        webFragment?.setupPullScrollMode(enabled)
    }

    /**
     * EventBus delivers this on the main thread. Only the "event_refresh_ua" action is handled,
     * and it requires webFragment to be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUAEvent(eventInfo: ActionEvent) {
        if (StringUtil.isEqual(eventInfo.action, "event_refresh_ua")) {
            if (webFragment!!.webView != null) {
                val v = webFragment!!.webView
                updateUserAgent(v!!.settings)
            }
        }
    }

    /**
     * Calls setUserAgent first, then appends a space and DeviceInfo.build(false) to the agent
     * string read back from the settings.
     */
    private fun updateUserAgent(settings: WebSettings) {
        settings.setUserAgent("")
        settings.userAgentString = "${settings.userAgentString} ${DeviceInfo.build(false)}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so ShareHelper can finish share flows started from this page.
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data)
    }

    override fun createLoadingView(): ToolbarStyler {
        // With the native bar hidden, a white padding view fitted to system windows replaces the
        // base loading view.
        if (hideNativeBar) {
            return getToolbarStyler().withViewPadding(findViewById(R.id.status_padding_view), R.color.color_white).withFitSystemWindows(true).withDefaults()
        } else {
            return super.createLoadingView()
        }
    }

    /**
     * Each factory sets "url", which onCreate requires. The other extras are optional, and
     * readArguments supplies defaults when they are absent.
     */
    companion object IntentFactory {
        @JvmStatic
        fun createIntent(context: Context, url: String): Intent {
            val intent = Intent(context, BizWebViewActivity::class.java)
            intent.putExtra("url", url)
            return intent
        }

        @JvmStatic
        fun createIntentWithProgress(context: Context, url: String, needProgress: Boolean): Intent {
            val intent = Intent(context, BizWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("needProgress", needProgress)
            return intent
        }

        @JvmStatic
        fun createIntentWithTitle(context: Context, url: String, title: String): Intent {
            val intent = Intent(context, BizWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            return intent
        }

        @JvmStatic
        fun createIntentWithFolder(context: Context, url: String, webFolder: String?, webStartPage: String?): Intent {
            val intent = Intent(context, BizWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("webFolder", webFolder)
            intent.putExtra("webStartPage", webStartPage)
            return intent
        }

        @JvmStatic
        fun createIntentWithTitleAndFolder(context: Context, url: String, title: String, webFolder: String?, webStartPage: String?): Intent {
            val intent = Intent(context, BizWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("webFolder", webFolder)
            intent.putExtra("webStartPage", webStartPage)
            return intent
        }
    }

    /**
     * Returning true stops handleBack before history navigation or finish. It is consulted only
     * after the web lifecycle declines the press.
     */
    interface BackPressedInterceptor {
        fun shouldIntercept(): Boolean
    }
}
