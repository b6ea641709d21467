/*
 * Web page fragment used by BaseWebViewActivity. It wraps a BizWebView in a pull-to-refresh layout
 * with a progress bar, an optional image header with a second refresh level, a header container
 * and an error page. Arguments set the progress and transparency flags, and onViewCreated wires
 * the progress, refresh and two-level listeners. A pull-to-refresh reloads the page and notifies
 * the ReloadListener, unless setReloadOnRefresh(false) requested a one-off refresh that only
 * closes after a short delay. Page show and hide are reported to the page script through
 * JSAPI.trigger on resume and stop, and downloads are handed to an ACTION_VIEW intent.
 */
package com.bralavia.component.web.biz.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.miretor.stl.ui.pullrefresh.PullRefreshLayout;
import com.miretor.stl.ui.pullrefresh.api.PullRefreshHeader;
import com.miretor.stl.ui.pullrefresh.api.RefreshLayout;
import com.miretor.stl.ui.pullrefresh.api.ScrollBoundaryDecider;
import com.miretor.stl.ui.pullrefresh.listener.OnTwoLevelListener;
import com.miretor.stl.ui.pullrefresh.listener.SimpleRefreshListener;
import com.miretor.stl.ui.pullrefresh.header.TwoLevelHeader;
import com.miretor.stl.ui.widget.nested.InsideScrollable;
import com.miretor.stl.ui.widget.nested.PagerItem;
import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.thread.ThreadUtils;
import com.miretor.stl.web.dispatch.ExternalLinkHandler;
import com.miretor.stl.web.dispatch.JsBridge;
import com.miretor.stl.web.dispatch.bean.ScriptMessage;
import com.miretor.stl.web.webcontainer.WebHost;
import com.miretor.stl.web.webcontainer.callback.FileChooser;
import com.miretor.stl.web.webcontainer.callback.LongClickHandler;
import com.miretor.stl.web.webcontainer.fragment.LfWebViewFragment;
import com.miretor.stl.web.webcontainer.widget.LfWebView;
import com.bralavia.component.page.widget.ErrorPageView;
import com.bralavia.component.web.BizJsBridge;
import com.bralavia.component.web.PullRefreshHost;
import com.bralavia.component.web.R;
import com.bralavia.component.web.biz.jsapi.JsApiRegistry;
import com.bralavia.component.web.widget.BizWebView;
import com.bralavia.view.RefreshHeader;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

public class BizWebViewFragment extends LfWebViewFragment<BizWebView> implements PagerItem,
        PullRefreshHost, DownloadListener {

    private ProgressBar progressBar;

    private PullRefreshLayout pullRefreshLayout;

    private FrameLayout headerContainer;

    private ErrorPageView errorPage;

    private ImageView headerImage;

    private View rootView;

    private boolean showProgress = true;

    private ViewGroup contentContainer;

    /**
     * setReloadOnRefresh(false) clears this for a single refresh, and onRefresh sets it back to
     * true.
     */
    private boolean reloadOnRefresh = true;

    private RefreshHeader refreshHeader;

    private TwoLevelHeader twoLevelHeader;

    @Override
    protected JsBridge createJsBridge(WebHost webHost) {
        // Every fragment's bridge uses the shared JsApiRegistry instance.
        return new BizJsBridge(webHost, JsApiRegistry.getInstance());
    }

    private FileChooser webViewCallback;

    private LongClickHandler webViewListener;

    /**
     * Sets only the url argument, so showProgress stays at its default of true and transparent at
     * false.
     */
    public static BizWebViewFragment runJavascript(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        BizWebViewFragment fragment = new BizWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BizWebViewFragment newInstanceWithProgress(String url, boolean showProgress) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("showProgress", showProgress);
        BizWebViewFragment fragment = new BizWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private BizWebViewFragment.ReloadListener reloadListener;

    /**
     * Read from the "transparent" argument in onCreate. When set, onViewCreated clears the web
     * view's background colour.
     */
    protected boolean transparent = false;

    public void setReloadListener(BizWebViewFragment.ReloadListener listener) {
        this.reloadListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            transparent = getArguments().getBoolean("transparent", false);
        }
        // Runs after the base onCreate; the hook is empty here.
        onBeforeJsInject();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 懒加载
        if (rootView == null) {
            // rootView is kept, so a recreated view reuses the inflated layout. The lookups below
            // still run every time, and each run builds a new ErrorPageView on headerContainer.
            rootView = inflater.inflate(R.layout.fragment_biz_webview, container, false);
        }
        webView = (LfWebView) rootView.findViewById(R.id.webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_web);
        headerContainer = rootView.findViewById(R.id.viewTopLevel);
        contentContainer = rootView.findViewById(R.id.monykitLayout);
        twoLevelHeader = rootView.findViewById(R.id.level_header);
        headerImage = rootView.findViewById(R.id.header_img);
        refreshHeader = rootView.findViewById(R.id.refresh_header);
        errorPage = new ErrorPageView(headerContainer);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (transparent) {
            webView.getView().setBackgroundColor(Color.TRANSPARENT);
        }
        // The second refresh level stays off until setHeaderImage enables it.
        twoLevelHeader.setEnableTwoLevel(false);
        if (getArguments() != null) {
            showProgress = getArguments().getBoolean("showProgress", true);
        }
        // progressbar
        if (showProgress) {
            // Progress below 10 is raised to 10 before it is shown and reported. For example, 3
            // displays as 10 and pageListener receives 10.
            webView.setWebloadListener(new LfWebView.WebLoadListener() {
                @Override
                public void onLoadProgress(boolean isShow, int percent) {
                    progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    if (percent < 10) {
                        percent = 10;
                    }
                    progressBar.setProgress(percent);
                    if (pageListener != null) {
                        pageListener.onProgressChanged(isShow, percent);
                    }
                }
            });

        } else {
            progressBar.setVisibility(View.GONE);
        }
        // pullrefresh and layout
        pullRefreshLayout.setEnableRefresh(false);
        pullRefreshLayout.setEnableLoadMore(false);
        // Loading the page again ends the refresh, because onPageLoaded calls finishRefresh.
        pullRefreshLayout.setRefreshListener(new SimpleRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (reloadOnRefresh) {
                    ((BizWebView) webView).reload();
                    if (reloadListener != null) {
                        reloadListener.onReload();
                    }
                } else {
                    // Restores the flag and closes the refresh after 500 ms without reloading.
                    reloadOnRefresh = true;
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshLayout.finishRefresh();
                        }
                    }, 500L);
                }
            }

            @Override
            public void onHeaderMoving(PullRefreshHeader refreshLayout, boolean startDraging, float percent, int offset, int scalingY, int actionDraging) {
                // Keeps the header image following the drag: its offset is offset - height + 90,
                // capped so its bottom never passes the layout's bottom. Example: offset 200,
                // image height 150 and layout height 1000 give min(140, 850) = 140.
                headerImage.setTranslationY(Math.min(offset - headerImage.getHeight() + 90,
                        pullRefreshLayout.getLayout().getHeight() - headerImage.getHeight()));
            }
        });
        twoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(@NonNull RefreshLayout refreshLayout) {
                // The second level opens only when an interceptor is set and returns true.
                return refreshInterceptor != null && refreshInterceptor.shouldInterceptRefresh(refreshLayout);
            }
        });
        webView.setDownloadListener(this);// 设置下载
    }

    @Override
    protected void onPageLoaded(WebView webView, String url) {
        super.onPageLoaded(webView, url);
        if (pullRefreshLayout != null) {
            // Closes any running pull-to-refresh once the page has loaded.
            pullRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onPageError(webView, errorCode, description, failingUrl);
        // Any page-level error shows the error page over the header container.
        errorPage.show();
    }

    @Override
    protected void onHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onHttpError(webView, request, errorResponse);
        String url = webView.getUrl();
        // Only an HTTP error for the URL the WebView currently shows brings up the error page. A
        // failing request for any other URL leaves the page as it is.
        if (!TextUtils.isEmpty(url) && url.equals(request.getUrl().toString())) {
            errorPage.show();
        }
    }

    @Override
    protected void onUrlOverride(WebView view, String url) {
        super.onUrlOverride(view, url);
        // Every URL override hides the header container.
        setHeaderView(null);
    }

    @Override
    protected void onBeforeJsInject() {
    }

    @Override
    @Deprecated
    protected ExternalLinkHandler createUrlInterceptor(WebHost webHost) {
        // No external link handler is created.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume tells the page "onpageshow", and each stop tells it "onpagehide". Pausing
        // alone sends nothing.
        callScript(ScriptMessage.create("JSAPI.trigger", "onpageshow"));
    }

    @Override
    public void onStop() {
        super.onStop();
        callScript(ScriptMessage.create("JSAPI.trigger", "onpagehide"));
    }

    /**
     * Each call installs a boundary decider that allows refresh only at scrollY 0 and never allows
     * load more, even when isEnabled is false. The touch listener returns false, so the WebView
     * still receives every event.
     */
    public void enableTouchScroll(final boolean isEnabled) {
        pullRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return ((BizWebView) webView).getView().getScrollY() == 0;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });
        webView.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // nudge the page one pixel down on touch so it leaves the top position
                if (isEnabled && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ((BizWebView) webView).getView().scrollTo(0, ((BizWebView) webView).getView().getScrollY() + 1);
                }
                return false;
            }
        });
    }

    @Override
    public void onDownloadStart(String s, final String s1, String s2, final String mimeType, long l) {
        LogUtil.debug("DownLoad" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk") + " mimetype:" + mimeType);
        Intent intent;
        try {
            Uri uri = Uri.parse(s);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Throwable throwable) {
            // ignored when the url can't be opened
        }
    }

    @Override
    public FileChooser createFileChooser(LfWebViewFragment<BizWebView> context) {
        if (webViewCallback == null) {
            synchronized (this) {
                if (webViewCallback == null) {
                }
            }
        }
        return webViewCallback;
    }

    @Override
    public LongClickHandler createLongClickHandler(LfWebViewFragment<BizWebView> context) {
        if (webViewListener == null) {
            synchronized (this) {
                if (webViewListener == null) {
                }
            }
        }
        return webViewListener;
    }


    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        // Refresh starts out disabled in onViewCreated and stays off until this enables it.
        pullRefreshLayout.setEnableRefresh(enabled);
    }

    @Override
    public void setReloadOnRefresh(boolean reloadOnRefresh) {
        // Stores the flag and starts a refresh at once. With false, that refresh closes after 500
        // ms without reloading, and the flag is then true again.
        this.reloadOnRefresh = reloadOnRefresh;
        pullRefreshLayout.autoRefresh();
    }

    @Override
    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setHeaderView(View view) {
        // A non-null view replaces every existing child. Null only hides the container and leaves
        // its children in place.
        if (view != null) {
            headerContainer.removeAllViews();
            headerContainer.addView(view);
            headerContainer.setVisibility(View.VISIBLE);
        } else {
            headerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public InsideScrollable getNestedScrollChild() {
        // The WebView acts as the nested scroll child for the pager.
        return webView;
    }

    private BizWebViewFragment.RefreshInterceptor refreshInterceptor;

    public void setHeaderImage(Bitmap bitmap, BizWebViewFragment.RefreshInterceptor refreshInterceptor) {
        // Turns on the second refresh level and white refresh text. From then on the given
        // interceptor decides whether onTwoLevel opens.
        this.refreshInterceptor = refreshInterceptor;
        refreshHeader.setTextColor(Color.WHITE);
        twoLevelHeader.setEnableTwoLevel(true);
        headerImage.setImageBitmap(bitmap);
    }

    /**
     * Returning true lets the two-level header open for that pull.
     */
    public interface RefreshInterceptor {
        boolean shouldInterceptRefresh(@NonNull RefreshLayout refreshLayout);
    }

    /**
     * Called after every pull-to-refresh that reloads the page.
     */
    public interface ReloadListener {

        void onReload();
    }
}
