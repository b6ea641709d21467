package com.bralavia.component.web.biz.jsbridge

import com.miretor.stl.web.inject.JsInjectBinding
import com.miretor.stl.web.inject.JsInjectProvider
import com.bralavia.component.protocol.handler.AppVersionHandler
import com.bralavia.component.protocol.handler.DeviceInfoHandler
import com.bralavia.component.protocol.handler.NetworkStateHandler
import com.bralavia.component.protocol.handler.ScreenSizeHandler
import com.bralavia.component.protocol.navigation.NavigateHandler
import com.bralavia.component.protocol.navigation.OpenExternalHandler
import com.bralavia.component.protocol.storage.GetStorageHandler
import com.bralavia.component.protocol.storage.SetStorageHandler
import com.bralavia.component.protocol.tools.AlertHandler
import com.bralavia.component.protocol.tools.CloseHandler
import com.bralavia.component.protocol.tools.CopyTextHandler
import com.bralavia.component.protocol.tools.GetTextHandler
import com.bralavia.component.protocol.tools.LoadingHandler
import com.bralavia.component.protocol.tools.LogHandler
import com.bralavia.component.protocol.tools.SelectHandler
import com.bralavia.component.protocol.tools.ShareHandler
import com.bralavia.component.protocol.tools.ToastHandler
import com.bralavia.component.protocol.webview.ActivityPageHandler
import com.bralavia.component.protocol.webview.BarRightHandler
import com.bralavia.component.protocol.webview.LoadUrlHandler
import com.bralavia.component.protocol.webview.PullRefreshHandler
import com.bralavia.component.protocol.webview.ReloadHandler
import com.bralavia.component.protocol.webview.TitleHandler
import com.bralavia.component.protocol.webview.TitleMenuHandler
import com.bralavia.component.protocol.webview.WebBackHandler
import com.bralavia.component.protocol.webview.WebBackListenHandler
import com.bralavia.component.protocol.webview.WebFinishHandler
import com.bralavia.component.protocol.webview.WebHideBackHandler

/**
 * The JS bridge table: every handler a page can call. Each row is one handler class; its module is
 * the last segment of its package and its method its class name less the Handler / JsHandler /
 * Action suffix, first letter lower-cased (protocol/tools/ToastHandler -> "tools", "toast").
 */
class JsProtocolTable : JsInjectProvider {

    private val handlers: List<Class<*>> = listOf(
        AppVersionHandler::class.java,
        DeviceInfoHandler::class.java,
        NetworkStateHandler::class.java,
        ScreenSizeHandler::class.java,
        NavigateHandler::class.java,
        OpenExternalHandler::class.java,
        GetStorageHandler::class.java,
        SetStorageHandler::class.java,
        AlertHandler::class.java,
        CloseHandler::class.java,
        CopyTextHandler::class.java,
        GetTextHandler::class.java,
        LoadingHandler::class.java,
        LogHandler::class.java,
        SelectHandler::class.java,
        ShareHandler::class.java,
        ToastHandler::class.java,
        ActivityPageHandler::class.java,
        BarRightHandler::class.java,
        LoadUrlHandler::class.java,
        PullRefreshHandler::class.java,
        ReloadHandler::class.java,
        TitleHandler::class.java,
        TitleMenuHandler::class.java,
        WebBackHandler::class.java,
        WebBackListenHandler::class.java,
        WebFinishHandler::class.java,
        WebHideBackHandler::class.java
    )

    override fun provideJsInject(): List<JsInjectBinding> = handlers.map { bind(it) }

    companion object {
        private val SUFFIXES = arrayOf("JsHandler", "Handler", "Action")

        @JvmStatic
        fun bind(handler: Class<*>): JsInjectBinding {
            val module = handler.name.substringBeforeLast('.').substringAfterLast('.')
            var method = handler.simpleName
            SUFFIXES.firstOrNull { method.endsWith(it) && method.length > it.length }
                ?.let { method = method.removeSuffix(it) }
            return JsInjectBinding(handler, module, method.substring(0, 1).lowercase() + method.substring(1))
        }
    }
}
