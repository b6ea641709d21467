/*
 * Opens shopping pages for the current screen through the Alibc trade SDK or
 * OpenTaoBaoUrlActivity. A single shared instance is rebound to a caller's Activity on every
 * getInstance call, and its display options are rebuilt at the same time. The WebView-based cart
 * and URL methods pass those options to AlibcTrade. The other open methods start
 * OpenTaoBaoUrlActivity with an intent built for a page type or URL. Callers must call getInstance
 * with a live Activity immediately before calling any open method.
 */
package com.bralavia.taoke.base.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.bralavia.taoke.base.OpenTaoBaoUrlActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TradeOpener {

    private static TradeOpener instance;

    /**
     * Held weakly so the long-lived singleton does not keep a finished Activity alive. activity()
     * therefore returns null if none was set or it has been collected.
     */
    private WeakReference<Activity> activityRef;
    private AlibcShowParams showParams;
    private Map<String, String> extraParams;

    /**
     * Page-type codes passed to OpenTaoBaoUrlActivity.pageIntent. The methods here use only
     * TYPE_DEFAULT and TYPE_FALLBACK.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FALLBACK = 1;
    public static final int TYPE_ORDER = 2;
    public static final int TYPE_ITEM = 3;
    public static final int TYPE_SHOP = 4;

    /**
     * Every call replaces the bound Activity and recreates showParams and extraParams, so options
     * left by an earlier caller do not carry over.
     */
    public static TradeOpener getInstance(Activity a) {
        if (instance == null) {
            instance = new TradeOpener();
        }
        instance.setActivity(a);
        instance.initShowParams();
        return instance;
    }

    private void setActivity(Activity a) {
        this.activityRef = new WeakReference<>(a);
    }

    private Activity activity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Auto lets the SDK choose how to open a page, and the fail mode sends it to an H5 page when a
     * native open fails.
     */
    private void initShowParams() {
        showParams = new AlibcShowParams(OpenType.Auto);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        extraParams = new HashMap<>();
    }

    /**
     * Loads the cart into the caller's WebView with the caller's clients. Both trade callbacks are
     * empty, so results are not reported.
     */
    public void openCart(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        Activity activity = activity();
        AlibcMyCartsPage mCartsPage = new AlibcMyCartsPage();
        // 通过百川SDK打开购物车页面
        AlibcTrade.openByBizCode(activity, mCartsPage, webView, webViewClient, webChromeClient, "",
                showParams, null, extraParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Same flow as openCart but for an arbitrary URL, with no WebChromeClient and with results
     * likewise not reported.
     */
    public void openUrlInWebView(String url, WebView webView, WebViewClient webViewClient) {
        Activity activity = activity();
        AlibcTrade.openByUrl(activity, "", url, webView, webViewClient, null,
                showParams, null, extraParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Uses the bound Activity directly, so getInstance must have bound one that is still alive.
     * The false flag selects the non-fullscreen variant.
     */
    public void openHome() {
        Activity activity = activity();
        activity.startActivity(OpenTaoBaoUrlActivity.pageIntent(activity, TYPE_DEFAULT, false));
    }

    public void openHomeFullscreen() {
        Activity activity = activity();
        activity.startActivity(OpenTaoBaoUrlActivity.pageIntent(activity, TYPE_DEFAULT, true));
    }

    /**
     * Same as openHome but with TYPE_FALLBACK as the page type.
     */
    public void openFeed() {
        Activity activity = activity();
        activity.startActivity(OpenTaoBaoUrlActivity.pageIntent(activity, TYPE_FALLBACK, false));
    }

    public void openFeedFullscreen() {
        Activity activity = activity();
        activity.startActivity(OpenTaoBaoUrlActivity.pageIntent(activity, TYPE_FALLBACK, true));
    }

    /**
     * Uses the two-argument urlIntent, while openUrlDefault goes through the three-argument form
     * with fullscreen set to false.
     */
    public void openUrl(String url) {
        Activity activity = activity();
        activity.startActivity(OpenTaoBaoUrlActivity.urlIntent(activity, url));
    }

    public void openUrlDefault(String url) {
        openUrlWithFlag(url, false);
    }

    public void openUrlWithFlag(String url, boolean fullscreen) {
        Activity activity = activity();
        activity.startActivity(OpenTaoBaoUrlActivity.urlIntent(activity, url, fullscreen));
    }

    /**
     * Differ only in the intent factory: newTaskUrlIntent for openUrlNewTask and browserUrlIntent
     * for openUrlInBrowser.
     */
    public void openUrlNewTask(String url) {
        Activity activity = activity();
        activity.startActivity(OpenTaoBaoUrlActivity.newTaskUrlIntent(activity, url));
    }

    public void openUrlInBrowser(String url) {
        Activity activity = activity();
        activity.startActivity(OpenTaoBaoUrlActivity.browserUrlIntent(activity, url));
    }

    /**
     * Shuts down the trade SDK through its destory method. The singleton's bound Activity and
     * options are left as they are.
     */
    public void destroyTrade() {
        AlibcTradeSDK.destory();
    }
}
