/*
 * Hosts a BizWebViewFragment inside a BizActivity and ties the activity's title bar, back button
 * and lifecycle to the page that fragment shows. parseArguments reads the launch arguments.
 * initView then creates the fragment, or restores the one stored under the url tag, and registers
 * this activity as its page listener. Page callbacks such as onPageFinished and onReceivedTitle
 * update the title bar, and in full-screen mode scrolling switches the title bar between
 * transparent and opaque. A back press goes first to an optional WebLifecycleHandler, then to a
 * BackInterceptor, then to in-page history that skips pages with ignored titles, and finally to
 * finish().
 */
package com.bralavia.component.web.biz.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.web.dispatch.bean.ScriptMessage;
import com.miretor.stl.web.dispatch.util.DispatchUtils;
import com.miretor.stl.web.webcontainer.WebViewListener;
import com.miretor.stl.web.webcontainer.widget.LfWebView;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.web.R;
import com.bralavia.component.web.WebLifecycleHandler;
import com.bralavia.component.web.biz.fragment.BizWebViewFragment;
import com.bralavia.component.web.biz.viewmodel.WebViewModel;
import com.bralavia.component.web.widget.BizWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.util.HashSet;
import java.util.List;

/**
 * Subclasses choose the view model type and implement stopShakeDetection. The activity also serves
 * as the fragment's WebViewListener and title listener.
 */
public abstract class BaseWebViewActivity<VM extends WebViewModel> extends BizActivity<VM>
        implements WebViewListener, LfWebView.TitleListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_biz_webview;
    }

    /**
     * Comes from the "fullScreen" argument. While it is false, setTitleBarTransparent does nothing
     * and onPageFinished installs no scroll callback.
     */
    private boolean fullScreen = false;

    protected BizWebViewFragment webFragment;

    protected String pageJs;

    protected String title;

    protected boolean showProgress;

    protected FrameLayout bottomBar;

    protected FrameLayout topLevelLayout;

    protected String url;

    /**
     * Scratch set that canGoBackInPage rebuilds on every call. Repeated history entries of one URL
     * collapse into a single element.
     */
    private HashSet<String> visitedUrls = new HashSet<>();

    private ImageView titleIcon;

    /**
     * When set and returning true, handleBack stops before it navigates history or finishes.
     */
    protected BackInterceptor backInterceptor;

    /**
     * Optional. Every lifecycle override and onBackPressed checks it for null, so the activity
     * works without one.
     */
    private WebLifecycleHandler lifecycleHandler;

    /**
     * 页面创建
     */
    @Override
    public void onPageCreate() {
        super.onPageCreate();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void bindView(View rootView) {
        bottomBar = findViewById(R.id.viewBottomBar);
        topLevelLayout = findViewById(R.id.viewTopLevel);
    }

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        url = args.getString("url");
        pageJs = args.getString("pageJs");
        title = args.getString("title");
        // When the keys are absent, the progress bar defaults to shown and full screen defaults to
        // off.
        showProgress = args.getBoolean("showProgress", true);
        fullScreen = args.getBoolean("fullScreen", false);
    }

    /**
     * Only changes the field. A fragment that was already added keeps the url from its own
     * arguments, so this has to run before initView to affect what loads and the fragment tag.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHandler != null) {
            lifecycleHandler.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleHandler != null) {
            lifecycleHandler.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleHandler != null) {
            lifecycleHandler.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHandler != null) {
            lifecycleHandler.onDestroy();
        }
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // The title stays empty until onReceivedTitle supplies one.
        getTitleBar().setTitle("");
        getTitleBar().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupFragment(savedInstanceState);
    }

    /**
     * On a fresh start a new fragment is always added. After recreation the fragment found under
     * the url tag is reused, and a new one is added only if none is found. Listeners are attached
     * in both branches, so a restored fragment calls back into the current activity instance.
     */
    protected void setupFragment(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            addWebFragment();
        } else {
            webFragment = (BizWebViewFragment) getSupportFragmentManager().findFragmentByTag(url);
            if (webFragment == null) {
                addWebFragment();
            }
        }
        webFragment.setPageListener(this);
        webFragment.setReloadListener(new BizWebViewFragment.ReloadListener() {
            @Override
            public void onReload() {
                reloadWebView();
            }
        });
    }

    /**
     * Passes url, pageJs and isShowProgress() as fragment arguments. It also passes the url with
     * the container id, and setupFragment later looks the fragment up with findFragmentByTag(url).
     */
    private void addWebFragment() {
        webFragment = new BizWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("pageJs", pageJs);
        bundle.putBoolean("showProgress", isShowProgress());
        webFragment.setArguments(bundle);
        getSupportFragmentManager().a()
                .b(R.id.container, webFragment, url)
                .i();
    }

    /**
     * When a status bar helper exists, re-lays out the common body at MATCH_PARENT size below
     * app_activity_content_view and brings the title view to the front. It then makes the title
     * bar transparent, which takes effect only in full-screen mode.
     */
    private void adjustBodyLayout() {
        if (getStatusBarHelper() != null) {
            View containerView = getRootLayout().findViewById(R.id.activity_common_body_layout);
            ViewGroup bodyLayout = (ViewGroup) containerView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.app_activity_content_view);
            bodyLayout.setLayoutParams(params);
            getRootLayout().findViewById(R.id.activity_common_title).bringToFront();
        }
        setTitleBarTransparent(true);
    }

    /**
     * Runs on every onPageFinished, so the close button's visibility follows the history. The
     * close button calls closeActivity directly and bypasses handleBack; it is shown only while
     * canGoBackInPage is true.
     */
    protected void initTitleBar() {
        if (getTitleBar() != null) {
            getTitleBar().setCloseButton(R.drawable.ic_titlebar_close, new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    closeActivity();
                }
            });
            getTitleBar().setCloseButtonVisible(canGoBackInPage());
        }
    }

    /**
     * Does nothing unless there is a title bar and fullScreen is set. Transparent mode hides
     * loading and turns the title and icons white; opaque mode shows loading and restores the
     * resource colours.
     */
    private void setTitleBarTransparent(boolean isTransparent) {
        if (getTitleBar() != null && fullScreen) {
            if (isTransparent) {
                setLoadingVisible(false);
                getTitleBar().setBackgroundColor(Color.TRANSPARENT);
                getTitleBar().setTitleColor(Color.WHITE);
                getTitleBar().setIconColor(Color.WHITE);
            } else {
                setLoadingVisible(true);
                getTitleBar().setBackgroundColor(getResources().getColor(R.color.color_05));
                getTitleBar().setTitleColor(getResources().getColor(R.color.color_02));
                getTitleBar().setIconColor(getResources().getColor(R.color.color_01));
            }
            if (titleIcon != null) {
                titleIcon.setColorFilter(isTransparent ? Color.WHITE : R.color.color_02);
            }
        }
    }

    /**
     * Hook that is empty by default. It is called from onPostCreate and from every reloadWebView,
     * and it receives null when no fragment is set.
     */
    protected void onWebViewReady(WebView webView) {

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onWebViewReady(getCurrentWebView());
    }

    @CallSuper
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // empty here
    }

    @CallSuper
    @Override
    public void onPageFinished(WebView webView, String url) {
        initTitleBar();
        if (fullScreen) {
            adjustBodyLayout();
            // atTop stores the last state, so scrolling away from the top switches to opaque only
            // once. For example, scrollY 0 gives transparent; the first scrollY 120 gives opaque
            // and sets atTop to false; scrollY 300 then does nothing; a return to 0 gives
            // transparent again.
            getCurrentWebView().setOnScrollChangedCallback(new BizWebView.OnScrollChangedCallback() {
                boolean atTop = true;

                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY == 0) {
                        setTitleBarTransparent(true);
                        atTop = true;
                    } else if (atTop) {
                        setTitleBarTransparent(false);
                        atTop = false;
                    }
                }
            });
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }


    @Override
    public void onReceivedTitle(String title2) {
        // Titles that DispatchUtils flags as ignored become empty. A title from the launch
        // arguments wins over the page title: with argument "Help" and page title "Doc", "Help" is
        // shown. The null action makes tapping the title do nothing.
        if (DispatchUtils.isIgnoredTitle(title2)) {
            title2 = "";
        }
        setTitleWithAction(!TextUtils.isEmpty(title) ? title : title2, null);
    }

    @Override
    public void onHideCustomView() {

    }

    protected boolean isShowProgress() {
        return showProgress;
    }

    /**
     * The fragment's ReloadListener calls this after a pull-to-refresh reload, so the
     * onWebViewReady hook runs again for the same web view.
     */
    public void reloadWebView() {
        onWebViewReady(getCurrentWebView());
    }

    /**
     * Ignored when the fragment is missing or the bitmap is null.
     */
    public void setRefreshHeaderImage(Bitmap bitmap, BizWebViewFragment.RefreshInterceptor refreshInterceptor) {
        if (webFragment != null && bitmap != null) {
            webFragment.setHeaderImage(bitmap, refreshInterceptor);
        }
    }

    public void setScrollTopEnabled(boolean isEnabled) {
        if (webFragment != null) {
            webFragment.enableTouchScroll(isEnabled);
        }
    }

    /**
     * Also used by the close button. Subclasses can override it to change how the page exits.
     */
    protected void closeActivity() {
        finish();
    }

    public void setLifecycleHandler(WebLifecycleHandler lifecycleHandler) {
        this.lifecycleHandler = lifecycleHandler;
    }

    public abstract String stopShakeDetection();

    @Override
    public void onProgressChanged(boolean loading, int progress) {

    }

    @Override
    public void onBackPressed() {
        // A handler that returns true consumes the back press. Otherwise, or when no handler is
        // set, handleBack decides.
        if (!(lifecycleHandler != null && lifecycleHandler.onBackPressed())) {
            handleBack();
        }
    }

    @Override
    public void onUrlOverride(WebView webView, String url) {// nothing to do
    }
    // region Back Press

    protected void handleBack() {
        // Does nothing when the fragment is missing or the interceptor returns true. Otherwise it
        // goes back inside the page when the history allows it, and finishes the activity when it
        // does not.
        if (webFragment != null) {
            if (backInterceptor == null || !backInterceptor.shouldInterceptBack()) {
                if (webFragment.getLfWebView() != null && canGoBackInPage()) {
                    goBackInPage();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Returning false makes both canGoBackInPage and goBackInPage use the WebView's plain
     * canGoBack and goBack.
     */
    protected boolean isHistoryNavigationEnabled() {
        return true;
    }

    /**
     * Null means no title is ignored. Entries whose title is in the list are skipped when history
     * is counted and when the back target is searched.
     */
    protected List<String> getIgnoredTitles() {
        return null;
    }

    /**
     * Dereferences webFragment without a check, so it must be set first. The method collects
     * distinct URLs from the first history entry up to and including the current one, skipping
     * entries with an ignored title. Going back is possible only when more than one URL remains:
     * history A, A, B at index 2 gives {A, B} and returns true, while A, A gives {A} and returns
     * false even though the WebView itself could go back.
     */
    protected boolean canGoBackInPage() {
        WebView view = webFragment.getLfWebView();
        if (view != null) {
            if (isHistoryNavigationEnabled()) {
                visitedUrls.clear();
                WebBackForwardList forwardList = view.copyBackForwardList();
                List<String> ignorePages = getIgnoredTitles();
                for (int i = 0; i < forwardList.getCurrentIndex() + 1; i++) {
                    WebHistoryItem item = forwardList.getItemAtIndex(i);
                    if (ignorePages == null || !ignorePages.contains(item.getTitle())) {
                        visitedUrls.add(forwardList.getItemAtIndex(i).getUrl());
                    }
                }
                return visitedUrls.size() > 1;
            } else {
                return view.canGoBack();
            }
        }
        return false;
    }

    /**
     * Walks back from the current index and counts entries that share the current URL or carry an
     * ignored title, stopping at the first other entry; the current entry matches itself, so the
     * count is at least 1. Example: with history X, Y(ignored), Z, Z at index 3, indices 3 and 2
     * match Z, index 1 is ignored and index 0 stops the walk, so goBackOrForward(-3) lands on X.
     */
    protected void goBackInPage() {
        WebView view = webFragment.getLfWebView();
        if (view != null) {
            if (isHistoryNavigationEnabled()) { // handle history in page goBack
                // 向前查找到非过滤页面
                WebBackForwardList forwardList = view.copyBackForwardList();

                int backCount = 0;
                List<String> ignorePages = getIgnoredTitles();
                for (int i = forwardList.getCurrentIndex(); i >= 0; i--) {
                    if (StringUtil.isEqual((CharSequence) forwardList.getCurrentItem().getUrl(),
                            (CharSequence) forwardList.getItemAtIndex(i).getUrl())) {
                        backCount++;
                    } else if (ignorePages != null && ignorePages.contains(forwardList.getItemAtIndex(i).getTitle())) {
                        backCount++;
                    } else {
                        break;
                    }
                }
                view.goBackOrForward(-backCount);
            } else {
                view.goBack();
            }
        }
    }

    // endregion Back Press


    public void setTitleWithAction(String title, final String action) {
        // When the title is tapped, a non-empty action is sent to the page as a script message
        // with no arguments. An empty action makes the tap do nothing.
        getTitleBar().setClickableTitle(title, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(action)) {
                    dispatchCommand(ScriptMessage.create(action, new Object[0]));
                }
            }
        });
    }

    public void setRightButton(String title, String icon, final String action) {
        if (!TextUtils.isEmpty(icon)) {
            if (!icon.startsWith("http://") && !icon.startsWith("https://")) {
                getTitleBar().setRightIcon(icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchCommand(ScriptMessage.create(action, new Object[0]));
                    }
                });
            } else {
                getTitleBar().setRightImageUrl(icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchCommand(ScriptMessage.create(action, new Object[0]));
                    }
                });
            }
        } else if (!TextUtils.isEmpty(title)) {
            getTitleBar().setRightText(title, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchCommand(ScriptMessage.create(action, new Object[0]));
                }
            });
        }
    }

    /**
     * Without a fragment the message is dropped silently.
     */
    public void dispatchCommand(ScriptMessage commandToWebView) {
        if (webFragment != null) {
            webFragment.callScript(commandToWebView);
        }
    }

    /**
     * Returns null when there is no fragment. Callers such as onPageFinished call it without
     * checking.
     */
    protected BizWebView getCurrentWebView() {
        if (webFragment == null) {
            return null;
        } else {
            return webFragment.getLfWebView();
        }
    }

    /**
     * The raw url argument goes through the view model's resolveUrl before it is returned.
     */
    public String getUrlFromViewModel() {
        return getViewModel().resolveUrl(url);
    }

    public String getTitleFromViewModel() {
        return getViewModel().getTitle();
    }

    /**
     * Returns the bottom bar frame that bindView found.
     */
    public FrameLayout observeResult() {
        return bottomBar;
    }

    public void setBackInterceptor(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    public void setTitleBarVisible(boolean isVisible) {
        getTitleBar().setVisible(isVisible);
    }

    /**
     * A true return consumes the back press before any history navigation or finish.
     */
    public interface BackInterceptor {
        boolean shouldInterceptBack();
    }
}
