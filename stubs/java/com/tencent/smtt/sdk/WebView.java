// Stand-in for Tencent TBS / X5's WebView (com.tencent.tbs:tbssdk). The served SDK reaches Tencent's
// servers at start-up (configuration and the X5 core download: its host names are looked up as soon
// as initX5Environment runs) and renders through the X5 core, native code fetched at run time; 44286,
// the one version that stays off the network, lacks QbSdk.openFileReader, which the app calls. So
// this plain stand-in: as TBS is on a device with no X5 core, a FrameLayout over a system
// android.webkit.WebView (getView()). Pages load and JS interfaces work in that system WebView, and
// its page and chrome events reach the X5-style clients with this view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

/**
 * Wraps a system WebView and hands its page and chrome events to the X5-style clients through two
 * private bridge clients that are fixed in the constructor, so the X5 setters only change which
 * client the bridges call, and some calls reach those clients with less than TBS passes on.
 */
public class WebView extends FrameLayout {

    /** What is under the finger: its type (as the system WebView numbers them) and its URL or text. */
    public static class HitTestResult {
        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    private SystemWebView view;
    private WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = new SystemWebView(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
        view.setWebViewClient(new PageEvents());
        view.setWebChromeClient(new ChromeEvents());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** The system WebView that shows the pages. */
    public View getView() {
        return view;
    }

    /** Null: there is no X5 core, pages run on the system WebView. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    public void setDownloadListener(DownloadListener listener) {
        view.setDownloadListener(listener);
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        view.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        view.loadUrl(url, headers);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        view.evaluateJavascript(script, callback);
    }

    public String getUrl() {
        return view.getUrl();
    }

    public String getTitle() {
        return view.getTitle();
    }

    public void reload() {
        view.reload();
    }

    public void stopLoading() {
        view.stopLoading();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public void goBackOrForward(int steps) {
        view.goBackOrForward(steps);
    }

    public WebBackForwardList copyBackForwardList() {
        android.webkit.WebBackForwardList list = view.copyBackForwardList();
        return list == null ? null : new WebBackForwardList(list);
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = view.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    public void setInitialScale(int scaleInPercent) {
        view.setInitialScale(scaleInPercent);
    }

    public void onResume() {
        view.onResume();
    }

    public void onPause() {
        view.onPause();
    }

    public void destroy() {
        view.destroy();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (view != null) {
            view.setVerticalScrollBarEnabled(enabled);
        }
    }

    /** Long clicks land on the system WebView, so its listener is this one. */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    /** The system WebView; its scrolling is reported as this view's. */
    private final class SystemWebView extends android.webkit.WebView {
        SystemWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * The request given to X5 clients answers only getUrl. The system request's method, headers
     * and main-frame flag are dropped, whereas TBS's WebResourceRequest also reports them.
     */
    private static WebResourceRequest request(final android.webkit.WebResourceRequest request) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }
        };
    }

    /** Hands the system WebView's page events to the X5-style client. */
    private final class PageEvents extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
            return webViewClient != null && webViewClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
            if (webViewClient != null) {
                webViewClient.onPageStarted(WebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView v, String url) {
            if (webViewClient != null) {
                webViewClient.onPageFinished(WebView.this, url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
            if (webViewClient != null) {
                webViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView v, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse response) {
            if (webViewClient != null) {
                webViewClient.onReceivedHttpError(WebView.this, request(request), new WebResourceResponse(
                        response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                        response.getReasonPhrase(), response.getResponseHeaders(), response.getData()));
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView v, final android.webkit.SslErrorHandler handler,
                                       android.net.http.SslError error) {
            if (webViewClient == null) {
                handler.cancel();
                return;
            }
            // The client gets an SslError built empty, so none of the system error's details
            // (primary error, certificate, URL) reach it, unlike TBS, whose SslError reports
            // these.
            webViewClient.onReceivedSslError(WebView.this, new SslErrorHandler() {
                @Override
                public void proceed() {
                    handler.proceed();
                }

                @Override
                public void cancel() {
                    handler.cancel();
                }
            }, new SslError() {
            });
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView v,
                                                                         android.webkit.WebResourceRequest request) {
            WebResourceResponse response = webViewClient == null ? null
                    : webViewClient.shouldInterceptRequest(WebView.this, request(request));
            if (response == null) {
                return null;
            }
            android.webkit.WebResourceResponse answer = new android.webkit.WebResourceResponse(
                    response.getMimeType(), response.getEncoding(), response.getData());
            if (response.getStatusCode() != 200) {
                answer.setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
            }
            if (response.getResponseHeaders() != null) {
                answer.setResponseHeaders(response.getResponseHeaders());
            }
            return answer;
        }
    }

    /** Hands the system WebView's chrome events to the X5-style client. */
    private final class ChromeEvents extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(android.webkit.WebView v, int newProgress) {
            if (webChromeClient != null) {
                webChromeClient.onProgressChanged(WebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView v, String title) {
            if (webChromeClient != null) {
                webChromeClient.onReceivedTitle(WebView.this, title);
            }
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView v, String url, String message, final android.webkit.JsResult result) {
            return webChromeClient != null && webChromeClient.onJsAlert(WebView.this, url, message, new JsResult() {
                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView v, String url, String message, String defaultValue,
                                  final android.webkit.JsPromptResult result) {
            return webChromeClient != null && webChromeClient.onJsPrompt(WebView.this, url, message, defaultValue,
                    new JsPromptResult() {
                        @Override
                        public void confirm(String value) {
                            result.confirm(value);
                        }

                        @Override
                        public void confirm() {
                            result.confirm();
                        }

                        @Override
                        public void cancel() {
                            result.cancel();
                        }
                    });
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView v, final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                         android.webkit.WebChromeClient.FileChooserParams params) {
            // The FileChooserParams passed on is empty: the system params, such as accept types
            // and mode, are not forwarded, unlike TBS, which passes them through.
            return webChromeClient != null && webChromeClient.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    filePathCallback.onReceiveValue(value);
                }
            }, new WebChromeClient.FileChooserParams() {
            });
        }
    }
}
