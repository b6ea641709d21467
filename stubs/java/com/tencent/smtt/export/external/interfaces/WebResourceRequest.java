// Stand-in for Tencent TBS / X5 (see com.tencent.smtt.sdk.WebView): a request of a page.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
