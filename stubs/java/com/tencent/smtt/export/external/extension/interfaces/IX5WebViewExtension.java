// Stand-in for Tencent TBS / X5 (see com.tencent.smtt.sdk.WebView): the X5 core's extension, which
// is never there, since pages always run on the system WebView.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
}
