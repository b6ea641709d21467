package com.bralavia.component.umeng.share.model

/**
 * The app's keys for the share platforms (WeChat, QQ, Sina), handed over by the ShareDelegate.
 */
class ShareConfig2 {
    var wechatAppId: String? = null
    var wechatAppKey: String? = null
    var wechatAppSecret: String? = null
    var qqAppId: String? = null
    var qqAppKey: String? = null
    var sinaAppKey: String? = null
    var sinaAppSecret: String? = null
    var sinaRedirectUrl: String? = null
}
