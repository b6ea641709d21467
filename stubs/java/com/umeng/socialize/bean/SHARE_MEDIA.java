// Stand-in for Umeng share's platform names (com.umeng.socialize, not served; see ShareAction).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, SMS
}
