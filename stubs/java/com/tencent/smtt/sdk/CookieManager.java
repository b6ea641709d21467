// Stand-in for Tencent TBS / X5 (see WebView): the cookie store, which is the system WebView's.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager instance = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
