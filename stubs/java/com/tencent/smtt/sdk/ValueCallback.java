// Stand-in for Tencent TBS / X5 (see WebView): a value handed back later.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
