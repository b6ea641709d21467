// Stand-in for Tencent TBS / X5 (see com.tencent.smtt.sdk.WebView): goes on past an SSL error, or not.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
