// Stand-in for Tencent TBS / X5 (see com.tencent.smtt.sdk.WebView): the answer to a JS prompt.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
