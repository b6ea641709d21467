// Stand-in for Tencent TBS / X5 (com.tencent.smtt; see com.tencent.smtt.sdk.WebView for why): the
// answer to a JS alert or confirm.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
