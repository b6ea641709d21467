/*
 * A screen that hosts a WebView and lets the trade SDK's TradeOpener fill it. The static builders
 * make its intents: with a url the SDK opens that url, without one it opens its cart page.
 * readArguments keeps the url and the fullscreen flag and bindView finds the WebView. initView
 * needs both of these and then starts the load.
 */
package com.bralavia.taoke.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.taoke.R;
import com.bralavia.taoke.base.trade.TradeOpener;

/**
 * Shows a Taobao page through the trade SDK: a given url (route alibcsdk/openurl, coupon or goods
 * links), else the SDK's own page (cart).
 */
public class OpenTaoBaoUrlActivity extends BaseActivity<BaseTaokeViewModel> {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_FULLSCREEN = "fullscreen";

    private WebView webView;
    private String url;
    private boolean fullscreen;

    public static Intent pageIntent(Activity activity, int type, boolean fullscreen) {
        return new Intent(activity, OpenTaoBaoUrlActivity.class)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_FULLSCREEN, fullscreen);
    }

    public static Intent urlIntent(Activity activity, String url) {
        return urlIntent(activity, url, false);
    }

    public static Intent urlIntent(Activity activity, String url, boolean fullscreen) {
        return new Intent(activity, OpenTaoBaoUrlActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FULLSCREEN, fullscreen);
    }

    /**
     * Same as urlIntent without fullscreen, plus FLAG_ACTIVITY_NEW_TASK so the page starts in a
     * new task.
     */
    public static Intent newTaskUrlIntent(Activity activity, String url) {
        return urlIntent(activity, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Does not open this screen: it builds an ACTION_VIEW intent that lets the system pick an app
     * for the url.
     */
    public static Intent browserUrlIntent(Activity activity, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_taobao_url;
    }

    @Override
    public void readArguments(Bundle args) {
        url = args.getString(EXTRA_URL);
        // An intent from pageIntent carries no url, so such pages take the cart branch in
        // initView.
        fullscreen = args.getBoolean(EXTRA_FULLSCREEN, false);
    }

    @Override
    public void bindView(View rootView) {
        webView = findViewById(R.id.web_view);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        if (fullscreen) {
            resetPageState();
        }
        // JavaScript is turned on before either load starts, so the opened page can run its
        // scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        if (StringUtil.isNotEmpty(url)) {
            TradeOpener.getInstance(this).openUrlInWebView(url, webView, new WebViewClient());
        } else {
            TradeOpener.getInstance(this).openCart(webView, new WebViewClient(), new WebChromeClient());
        }
    }

    @Override
    public String getPageName2() {
        return "TAOKE";
    }
}
