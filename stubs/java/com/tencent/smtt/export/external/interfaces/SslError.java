// Stand-in for Tencent TBS / X5 (see com.tencent.smtt.sdk.WebView): an SSL error of a page.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
