// Stand-in for the Alibaba Baichuan trade SDK (not served; the Taobao app and trade service are not
// there). Opening answers as the SDK does without the Taobao app: a URL falls back to H5 and loads in
// the given WebView (1); a page that needs the trade service, such as the cart, fails (-1, onFailure).
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public final class AlibcTrade {

    private static final String NO_SERVICE = "trade service not available";

    private AlibcTrade() {
    }

    public static int openByBizCode(Activity activity, AlibcBasePage page, WebView webView, WebViewClient webViewClient,
                                    WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                    AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                                    AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, NO_SERVICE);
        }
        return -1;
    }

    public static int openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (webView == null || url == null) {
            if (callback != null) {
                callback.onFailure(-1, NO_SERVICE);
            }
            return -1;
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.loadUrl(url);
        return 1;
    }
}
