/*
 * Support Fragment that creates and owns one web view and serves as its WebHost, the bridge
 * between page JavaScript and native code. onViewCreated wires everything: a chrome client for
 * file choosing and alerts, a view client that routes navigation, optional URL interceptor,
 * JavaScript bridge and long-click handler, then the first load. Each optional part comes from a
 * protected create or get hook. Most of the create hooks return null by default, so a plain
 * instance has no bridge, interceptor, chooser or long-click handling. Native code reaches the
 * page through callScript, and after every finished page a bundled asset script and an optional
 * page script are injected. Activity results are offered to the chooser, the bridge and the
 * interceptor in that order.
 */
package com.miretor.stl.web.webcontainer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.miretor.stl.web.WebLogger;
import com.miretor.stl.web.dispatch.ExternalLinkHandler;
import com.miretor.stl.web.dispatch.JsBridge;
import com.miretor.stl.web.dispatch.WebRuntime;
import com.miretor.stl.web.dispatch.bean.BridgeMessage;
import com.miretor.stl.web.dispatch.bean.ScriptMessage;
import com.miretor.stl.web.dispatch.util.DispatchUtils;
import com.miretor.stl.web.dispatch.util.MainThreadExecutor;
import com.miretor.stl.web.webcontainer.HitTestClickListener;
import com.miretor.stl.web.webcontainer.WebHost;
import com.miretor.stl.web.webcontainer.WebViewListener;
import com.miretor.stl.web.webcontainer.handler.FileChooser;
import com.miretor.stl.web.webcontainer.handler.LongClickHandler;
import com.miretor.stl.web.webcontainer.widget.LfWebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * onCreateView always builds a plain LfWebView and casts it to T, so a subclass that binds T to a
 * narrower view type must override onCreateView.
 */
public class LfWebViewFragment<T extends LfWebView> extends Fragment implements WebHost {
  /**
   * Read from the "url" argument; loaded on view creation only when autoLoad is set.
   */
  protected String url;
  /**
   * Optional extra request headers for the first load, from the "head" argument; null means a
   * plain load.
   */
  protected HashMap<String, String> headers;
  protected WebViewListener pageListener;
  /**
   * Null until onCreateView runs; onDestroy does not clear it.
   */
  protected T webView;
  private JsBridge jsBridge;
  private ExternalLinkHandler urlInterceptor;
  private LongClickHandler longClickHandler;
  private FileChooser fileChooser;
  private boolean autoLoad;
  private LfWebView.TitleListener titleListener;
  private LfWebView.WebLoadListener webLoadListener;
  /**
   * True between onPause and onResume; while set, page alerts are cancelled instead of shown.
   */
  private boolean paused = false;
  /**
   * When false, onDestroy leaves the view, the runtime and the file chooser untouched so another
   * owner can keep using them.
   */
  private boolean destroyWebView = true;


  @Nullable
  @Override
  public Activity currentActivity() {
    // Null while the fragment is not attached.
    return super.getActivity();
  }

  /**
   * 在主线程中执行脚本
   *
   * @param scriptMessage 解析后的脚本内容
   */
  @Override
  public boolean callScript(final ScriptMessage scriptMessage) {
    // Returns false without doing anything when there is no view yet or no message; true only
    // means the script was run or posted, not that it succeeded.
    if (webView == null || scriptMessage == null) {
      return false;
    }
    final String script = DispatchUtils.buildScript(scriptMessage);
    int len = script.length();
    WebLogger.getInstance().debug("call script. " + String.format("length=%s,content: %s", len, script));

    // Script evaluation must happen on the main thread, so calls from bridge or worker threads are
    // posted there.
    if (MainThreadExecutor.isMainThread()) {
      runJavascript(script);
    } else {
      MainThreadExecutor.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          runJavascript(script);
        }
      });
    }
    return true;
  }

  private void runJavascript(String script) {
    // Before KitKat the platform WebView has no evaluateJavascript, so without the SDK extension
    // the script goes through a "javascript:" URL; in both branches any result is discarded.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
      && webView.getX5WebViewExtension() == null) {//4.4以下，调用loadUrl
      ((android.webkit.WebView) webView.getView()).loadUrl("javascript:" + script);
    } else {
      webView.evaluateJavascript(script, null);
    }
  }

  /**
   * 分发处理
   *
   * @param bridgeMessage 解析后的数据
   */
  @Override
  public void dispatchMessage(BridgeMessage bridgeMessage) {
    // Messages are silently dropped when no bridge exists, which is the default because
    // createJsBridge returns null.
    if (jsBridge != null) {
      jsBridge.dispatch(bridgeMessage);
    }
  }

  @Override
  public WebView getWebView() {
    return getLfWebView();
  }

  @Override
  public Context getContext() {
    // Returns the host activity rather than the fragment's usual context, so callers always get an
    // Activity, or null when detached.
    return getHostActivity();
  }

  @Override
  public void onAttach(Context context) {
    // Title and load listeners are taken from the host only if it implements them; they are
    // applied later in onViewCreated.
    if (context instanceof LfWebView.TitleListener) {
      this.titleListener = (LfWebView.TitleListener) context;
    }
    if (context instanceof LfWebView.WebLoadListener) {
      this.webLoadListener = (LfWebView.WebLoadListener) context;
    }
    super.onAttach(context);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Attached before anything else is created; the matching detach in onDestroy runs only when
    // destroyWebView is true.
    WebRuntime.attach();
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      url = getArguments().getString("url");
      // Unchecked cast; if the "head" key is missing this is null and loadUrl2 falls back to a
      // header-less load.
      headers = (HashMap<String, String>) getArguments().getSerializable("head");
      // Missing "autoload" key means the URL loads as soon as the view is ready.
      autoLoad = getArguments().getBoolean("autoload", true);
      pageJs = getArguments().getString("pageJs");
    }
  }

  protected String pageJs;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The inflater and container are ignored; the view is built in code with the host activity as
    // its context.
    webView = (T) new LfWebView(getHostActivity());
    return webView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // getActivity is non-null here because the view exists only while attached.
    getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
    if (webLoadListener != null) {
      webView.setWebloadListener(webLoadListener);
    }

    //long click
    longClickHandler = createLongClickHandler(this);

    //chrome client
    fileChooser = createFileChooser(this);
    // Two file-chooser entry points: onShowFileChooser returns an array of URIs, openFileChooser a
    // single URI. When a chooser exists, it takes ownership of the callback.
    LfWebView.LfWebChromeClient chromeClient = new LfWebView.LfWebChromeClient() {
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        if (fileChooser != null) {
          WebLogger.getInstance().debug("openFileChooser: --> 5.0");
          fileChooser.chooseFiles(callback);
          return true;
        }
        return super.onShowFileChooser(webView, callback, fileChooserParams);
      }

      @Override
      public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (fileChooser != null) {
          WebLogger.getInstance().debug("openFileChooser: --> 4.1.1");
          fileChooser.chooseFile(callback);
        } else {
          super.openFileChooser(callback, acceptType, capture);
        }
      }

      @Override
      public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        // Cancelling and returning true reports the alert as handled, so no dialog appears over a
        // paused page and the script continues at once.
        if (paused) {
          jsResult.cancel();
          return true;
        } else {
          return super.onJsAlert(webView, s, s1, jsResult);
        }
      }
    };
    webView.setWebChromeClient(chromeClient);

    //interceptor
    if (!TextUtils.isEmpty(getInterceptScheme())) {
      // Only created when the scheme is non-empty; a subclass returning an empty scheme disables
      // interception even if it overrides createUrlInterceptor.
      urlInterceptor =
        createUrlInterceptor((WebHost) this);
    }

    //view client
    LfWebView.ViewClient viewClient = new LfWebView.ViewClient() {
      // Order matters. The override hook and pageListener are told of every URL first, even ones
      // consumed later. Then the interceptor may claim it, then non-web URLs go to another app.
      // Web URLs without a hit-test result are reloaded with a referer, and anything left uses
      // default handling.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        onUrlOverride(view, url);
        if (pageListener != null) {
          pageListener.onUrlLoading(view, url);
        }
        WebLogger.getInstance().debug("load url: " + url);
        if (urlInterceptor != null && urlInterceptor.handleUrl(getActivity(), url)) {
          return true;
        }

        // Non-web URLs are never loaded in the view; they are handed to any activity that can view
        // them as a browsable link.
        if (!DispatchUtils.isWebUrl(url)) {
          try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
              intent.setSelector(null);
            }
            intent.setFlags(0x30000000);
            intent.putExtra("referer", url);
            getActivity().startActivity(intent);
            return true;
          } catch (Exception e) {
            WebLogger.getInstance().logError(e, "no app handles url: " + url);
            return true;
          }
        } else {
          // Without a hit-test result the URL is loaded manually with the current page address as
          // the referer header. With one, control falls through to the default handling.
          if (view.getHitTestResult() == null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("referer", view.getUrl());
            view.loadUrl(url, extraHeaders);
            return true;
          }
        }
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
          pageListener.onPageStarted(view, url, favicon);
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs before any injection so a subclass can prepare the page. Listeners and onPageLoaded
        // run only after the bundled script and pageJs have been sent.
        onBeforeJsInject();

        try {
          // A missing or unreadable asset is only logged; pageJs and the listeners still run.
          String jsStr = DispatchUtils.readStream(view.getContext().getAssets().open("JsWeb.js", AssetManager.ACCESS_STREAMING));
          WebLogger.getInstance().debug("添加本地js代码成功！");
          runJavascript(jsStr);
        } catch (Exception e) {
          WebLogger.getInstance().error(e, "添加本地js代码失败！");
        }
        // Injected after the bundled script on every finished page, so it can rely on what that
        // script defines.
        if (pageJs != null) {
          WebLogger.getInstance().debug("添加pageJs: javascript: " + pageJs);
          runJavascript(pageJs);
        }
        if (pageListener != null) {
          pageListener.onPageFinished(view, url);
        }
        onPageLoaded(view, url);
      }


      @Override
      public void onReceivedError(WebView webView, int i, String s, String s1) {
        // In each error callback the subclass hook runs before the external pageListener.
        super.onReceivedError(webView, i, s, s1);
        onPageError(webView, i, s, s1);
        if (pageListener != null) {
          pageListener.onReceivedError(webView, i, s, s1);
        }
      }

      @Override
      public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                                      WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        onHttpError(webView, webResourceRequest, webResourceResponse);
        if (pageListener != null) {
          pageListener.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
      }

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                     SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        onSslError(webView, sslErrorHandler, sslError);
        if (pageListener != null) {
          pageListener.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
      }
    };
    webView.setWebViewClient(viewClient);
    // Downloads are handled only when a subclass also implements DownloadListener.
    if (this instanceof DownloadListener) {
      webView.setDownloadListener((DownloadListener) this);
    }

    //js bridge
    String jsInterfaceName = getJsInterfaceName();
    // An empty interface name or a null bridge leaves the page without the native object, and
    // dispatchMessage then drops all messages.
    if (!TextUtils.isEmpty(jsInterfaceName)) {
      jsBridge = createJsBridge((WebHost) this);
      if (jsBridge != null) {
        webView.addJavascriptInterface(jsBridge, jsInterfaceName);
      }
    }

    // Off by default because createLongClickHandler returns null; returning false keeps the long
    // press unconsumed so default handling still happens.
    if (isLongClickEnabled() && longClickHandler != null) {
      webView.setLongClickable(true);
      webView.setOnLongClickListener(new HitTestClickListener(webView) {
        @Override
        protected boolean onHitTest(WebView.HitTestResult hitTestResult) {
          longClickHandler.onLongClick(hitTestResult.getExtra());
          return false;
        }
      });
    }
    // May pass null when the host activity does not implement the title listener.
    webView.setOnReceivedTitleListener(titleListener);
    // Called last so every client, bridge and listener is in place before the first navigation.
    loadInitialUrl();
  }


  @Override
  public void onResume() {
    if (webView != null) {
      webView.onResume();
    }
    paused = false;
    super.onResume();
  }

  @Override
  public void onPause() {
    if (webView != null) {
      webView.onPause();
    }
    // Set after pausing the view so later alerts are cancelled.
    paused = true;
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // The view is removed from its parent before being destroyed. The bridge and interceptor
    // references are dropped in both branches, so later messages and activity results no longer
    // reach them.
    if (destroyWebView) {
      WebRuntime.detach();
      if (webView != null) {
        ViewParent wvParent = webView.getParent();
        if (wvParent instanceof ViewGroup) {
          ((ViewGroup) wvParent).removeView(webView);
        }
        webView.destroy();
        webView.removeAllViews();
      }

      if (fileChooser != null) {
        fileChooser.release();
        fileChooser = null;
      }
    }
    jsBridge = null;
    urlInterceptor = null;
    super.onDestroy();
  }

  public void setPageListener(WebViewListener pageListener) {
    // Read at each callback, so setting it after the view is created still takes effect for later
    // events.
    this.pageListener = pageListener;
  }

  public void setDestroyWebView(boolean destroy) {
    // Must be called before onDestroy to keep the view alive.
    this.destroyWebView = destroy;
  }

  protected void loadInitialUrl() {
    // Skipped when autoload is false or the URL is empty; the owner can then load later through
    // loadUrl2.
    if (autoLoad && !TextUtils.isEmpty(url)) {
      loadUrl2(url, headers);
    }
  }

  protected String getInterceptScheme() {
    // Non-empty by default, so an interceptor is requested unless a subclass returns an empty
    // scheme.
    return DispatchUtils.SCHEME;
  }

  protected JsBridge createJsBridge(WebHost webHost) {
    // Default of no bridge also makes dispatchMessage a no-op.
    return null;
  }

  protected FileChooser createFileChooser(LfWebViewFragment<T> webViewFragment) {
    return null;
  }

  protected void onSslError(WebView webView, SslErrorHandler sslErrorHandler,
                            SslError sslError) {
  }

  protected void onHttpError(WebView webView, WebResourceRequest webResourceRequest,
                             WebResourceResponse webResourceResponse) {
  }

  protected void onPageError(WebView webView, int i, String s, String s1) {
  }

  protected void onPageLoaded(WebView webView, String s) {
  }

  protected ExternalLinkHandler createUrlInterceptor(WebHost webHost) {
    // Null by default, so no URL is intercepted until a subclass supplies a handler.
    return null;
  }

  public LongClickHandler createLongClickHandler(LfWebViewFragment<T> webViewFragment) {
    return null;
  }

  protected void onUrlOverride(WebView webView, String s) {
  }

  protected String getJsInterfaceName() {
    // The page reaches the bridge under this global name.
    return "appJS";
  }

  public FragmentActivity getHostActivity() {
    return super.getActivity();
  }

  public T getLfWebView() {
    return webView;
  }

  protected boolean isLongClickEnabled() {
    return true;
  }

  protected void onBeforeJsInject() {
  }

  public void loadUrl2(String url, Map<String, String> extraHeaders) {
    // Does nothing before onCreateView has created the view.
    if (webView != null) {
      WebLogger.getInstance().debug("load url url= " + url);
      if (extraHeaders == null) {
        webView.loadUrl(url);
      } else {
        webView.loadUrl(url, extraHeaders);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Each handler is asked only while no earlier one has claimed the result. For example, if the
    // chooser returns false and the bridge true, the interceptor is never asked. Unclaimed request
    // codes are only logged.
    super.onActivityResult(requestCode, resultCode, intent);
    boolean result = false;
    if (fileChooser != null) {
      result = fileChooser.onActivityResult(requestCode, resultCode, intent);
    }
    if (!result && jsBridge != null) {
      result = jsBridge.onActivityResult(requestCode, resultCode, intent);
    }
    if (!result && urlInterceptor != null) {
      result = urlInterceptor.onActivityResult(requestCode, resultCode, intent);
    }

    if (!result) {
      WebLogger.getInstance().warn("此code无返回对应的协议,code= %d", requestCode);
    }
  }
}
