/*
 * Customises a web view on top of LfWebView. It extends the user agent with device info and sets
 * viewport, zoom and media autoplay options, and it turns on web contents debugging in debug mode.
 * The one-argument loadUrl is routed through the two-argument overload. When WebCoreUtil asks for
 * it, a label drawn over each child shows which web core is active. Scroll changes go to one
 * optional callback, and destroy empties the parent view group before the web view is released.
 */
package com.bralavia.component.web.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.miretor.stl.util.WebCoreUtil
import com.miretor.stl.web.webcontainer.widget.LfWebView
import com.bralavia.component.http.DeviceInfo
import com.bralavia.component.util.AppContext
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

class BizWebView : LfWebView {

    private var scrollCallback: OnScrollChangedCallback? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun configureSettings(setting: WebSettings) {
        // The device info is appended to the existing agent, so the agent already set stays in
        // front. These options are set before super.configureSettings runs, so the parent can
        // still change any option it also sets.
        setting.userAgentString = setting.userAgentString + " " + DeviceInfo.build(false)
        setting.useWideViewPort = true      //将图片调整到适合webView的大小
        setting.loadWithOverviewMode = true // 缩放至屏幕的大小
        setting.builtInZoomControls = true
        setting.displayZoomControls = false
        setting.mediaPlaybackRequiresUserGesture = false
        super.configureSettings(setting)
    }

    override fun initialize(context: Context, attrs: AttributeSet?) {
        super.initialize(context, attrs)
        if (AppContext.isDebugMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }

    override fun loadUrl(url: String?, head: Map<String, String>?) {
        // A null header map falls back to the parent's one-argument load. This is why loadUrl(url)
        // ends here and does not loop back into this override.
        if (head == null) {
            super.loadUrl(url)
        } else {
            super.loadUrl(url, head)
        }
    }

    override fun loadUrl(url: String?) {
        loadUrl(url, null)
    }

    /**
     * 带上当前页面地址作为referer加载url
     */
    fun loadUrlWithReferer(url: String, useOverride: Boolean) {
        // The referer is the URL shown now, read before the new load starts. With useOverride the
        // request goes through this class's two-argument loadUrl; otherwise it goes straight to
        // the parent's.
        val head = HashMap<String, String>()
        head["referer"] = getUrl()
        if (useOverride) {
            loadUrl(url, head)
        } else {
            super.loadUrl(url, head)
        }
    }

    /**
     * 加载H5资源包
     *
     * @param path 加载的h5包路径
     * @param start 启动页相对路径
     * @param map 请求头
     */
    fun loadFileUrl(path: String, start: String, map: Map<String, String>) {
        loadUrl("file://$path$start", map)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // The child is drawn first and the label after it, so the text sits on top. save and
        // restore leave the canvas state as it was for later drawing. The label reads X5 Core when
        // x5WebViewExtension is non-null and Sys Core otherwise, placed 10px from the left with
        // its baseline 30px down.
        if (WebCoreUtil.shouldShowCoreLabel()) {
            val ret = super.drawChild(canvas, child, drawingTime)
            canvas.save()
            val paint = Paint()
            paint.color = -0xff0100
            paint.textSize = 18f
            paint.isAntiAlias = true
            if (this.x5WebViewExtension != null) {
                canvas.drawText(
                    "X5 Core",
                    10f,
                    30f,
                    paint
                )
            } else {
                canvas.drawText(
                    "Sys Core",
                    10f,
                    30f,
                    paint
                )
            }
            canvas.restore()
            return ret
        } else {
            return super.drawChild(canvas, child, drawingTime)
        }
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        // The parent handles the scroll first. The callback sees it only afterwards and is skipped
        // while none is set.
        super.onScrollChanged(left, top, oldLeft, oldTop)
        if (scrollCallback != null) {
            scrollCallback!!.onScrollChanged2(left, top, oldLeft, oldTop)
        }
    }

    /**
     * 释放WebView资源
     */
    override fun destroy() {
        // removeAllViews empties the whole parent, so sibling views are removed along with this
        // one before super.destroy runs.
        if (parent != null) {
            (parent as ViewGroup).removeAllViews()
        }
        super.destroy()
    }

    interface OnScrollChangedCallback {
        fun onScrollChanged2(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Only one callback is held, and setting another replaces the previous one.
     */
    fun setOnScrollChangedCallback(callback: OnScrollChangedCallback) {
        this.scrollCallback = callback
    }
}
