// Stand-in for Tencent TBS / X5 (see WebView): a download a page asks for.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
