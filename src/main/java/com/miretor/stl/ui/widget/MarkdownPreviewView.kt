/*
 * Shows Markdown in a WebView by loading a local HTML template and then evaluating a call to a
 * page function named parseMarkdown, with the text passed as an escaped string literal. Setup runs
 * in a fixed order: setOnLoadingFinishListener installs MarkdownWebViewClient and loads
 * markdown.html. When that page finishes, the client notifies the listener and then injects the
 * d.js asset. Link navigation is intercepted and sent to WebLoadCallBack. JavascriptHandler is
 * exposed to page scripts as "handler", and its showImage forwards taps to ImageClickListener on
 * the main thread.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class MarkdownPreviewView : WebView {

    /**
     * Each constructor ends in initWebView, so settings and the bridge are set up however the view
     * is created or inflated.
     */
    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initWebView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        initWebView(context)
    }

    companion object {
        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Process-wide; lets draw() capture the whole document, not only the visible part.
                // Runs when the class is initialised, before the first instance is created.
                WebView.enableSlowWholeDocumentDraw()
            }
        }
    }

    /**
     * Both callbacks stay null until set; calls to them use ?. and are simply skipped while unset.
     */
    private var webLoadCallBack: WebLoadCallBack? = null
    private var imageClickListener: ImageClickListener? = null

    fun setOnWebLoadCallBack(onWebLoadCallBack: WebLoadCallBack) {
        webLoadCallBack = onWebLoadCallBack
    }

    fun setImageClickListener(imageClickListener: ImageClickListener) {
        this.imageClickListener = imageClickListener
    }

    private fun initWebView(context: Context) {
        // Inside a layout editor preview, JavaScript and the bridge are not set up.
        if (!isInEditMode) {
            val webSettings = settings
            webSettings.javaScriptEnabled = true
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // Page scripts reach this object as window.handler, for example
            // handler.showImage(url).
            addJavascriptInterface(JavascriptHandler(this), "handler")
        }
    }

    /**
     * Each read allocates a new bitmap of the current view size. Before layout, width or height is
     * 0, and createBitmap throws for that.
     */
    val screen: Bitmap
        get() {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            draw(canvas)
            return bitmap
        }

    fun renderMarkdown(markdown: String) {
        // An empty string evaluates nothing, so the page keeps whatever it last showed.
        if (TextUtils.isEmpty(markdown)) {
            return
        }
        // For markdown `a"b` plus a newline, the script becomes parseMarkdown("a\"b\n"), with the
        // newline written as backslash-n.
        val script = "parseMarkdown(\"" + escapeForJs(markdown) + "\")"
        // evaluateJavascript exists from API 19; older devices run the script through a
        // javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript(script, null)
        } else {
            loadUrl("javascript:$script")
        }
    }

    private var loadingFinishListener: LoadingFinishListener? = null

    interface LoadingFinishListener {
        fun onLoadingFinished()
    }

    fun setOnLoadingFinishListener(loadingFinishListener: LoadingFinishListener) {
        this.loadingFinishListener = loadingFinishListener
        // Every call replaces the client and reloads the template, which also discards the
        // currently rendered content.
        webViewClient = MarkdownWebViewClient(this)
        // 加载 html 模板
        loadUrl("file:///android_asset/markdown.html")
    }

    // Reads the whole stream as text; any read error yields an empty string.
    private fun readAsText(input: InputStream): String {
        val reader = BufferedReader(InputStreamReader(input))
        try {
            return reader.use { it.readText() }
        } catch (e: Exception) {
            return ""
        } finally {
            reader.close()
        }
    }

    // Escapes the text so it can be placed inside a double-quoted JavaScript string literal.
    private fun escapeForJs(str: String): String {
        val out = StringBuilder(str.length + 128)
        for (i in 0 until str.length) {
            val c = str[i]
            when {
                // Quote, slash and backslash each get a leading backslash, so `a/b` becomes
                // `a\/b`.
                c == '"' || c == '/' || c == '\\' -> out.append('\\').append(c)
                c == '\b' -> out.append("\\b")
                c == '\t' -> out.append("\\t")
                c == '\n' -> out.append("\\n")
                c == '\r' -> out.append("\\r")
                c <= 0x1F.toChar() -> out.append(String.format("\\u%04x", c.toInt()))
                else -> out.append(c)
            }
        }
        return out.toString()
    }

    inner class MarkdownWebViewClient(private val mMarkdownPreviewView: MarkdownPreviewView) :
            WebViewClient() {

        override fun onPageFinished(webView: WebView, url: String) {
            // The listener runs before d.js is read and injected.
            mMarkdownPreviewView.loadingFinishListener?.onLoadingFinished()

            try {
                // If the asset cannot be opened, the exception is caught and nothing is injected.
                // If a read fails, readAsText returns "", so an empty script is evaluated.
                val input = context.assets.open("d.js", AssetManager.ACCESS_STREAMING)
                val script = readAsText(input)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this@MarkdownPreviewView.evaluateJavascript(script, null)
                } else {
                    loadUrl("javascript:$script")
                }
            } catch (e: Exception) {
            }

        }

        override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
            val description = "onReceivedError :errorCode:" + errorCode + "description:" + description + "failingUrl" + failingUrl
        }

        /**
         * Returning true stops the WebView from navigating itself for every URL. Non-empty URLs
         * are handed to the callback, and empty ones are dropped.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            if (!TextUtils.isEmpty(url)) {
                webLoadCallBack?.onUrlClicked(webView.context, url)
            }
            return true
        }
    }

    inner class JavascriptHandler(val previewView: MarkdownPreviewView) {

        @JavascriptInterface
        fun onHTMLGenerated() {
        }

        @JavascriptInterface
        fun showImage(imgUrl: String) {
            // Bridge methods are invoked off the main thread, so the listener call is posted to
            // the main looper before it touches UI.
            Handler(Looper.getMainLooper()).post { imageClickListener?.onImageClicked(imgUrl) }
        }
    }

    interface WebLoadCallBack {
        fun onUrlClicked(context: Context, url: String)
    }

    interface ImageClickListener {
        fun onImageClicked(imgUrl: String)
    }
}
