// Stand-in for Umeng share's web page (com.umeng.socialize, not served; see ShareAction).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
