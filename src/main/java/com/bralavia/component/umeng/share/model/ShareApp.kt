/*
 * Share targets, each pairing an Android package name with a display name.
 */
package com.bralavia.component.umeng.share.model

/**
 * 分享目标
 **/
enum class ShareApp(var packageName: String, var appName:String) {
    wechat("com.tencent.mm","微信"),
    qq("com.tencent.mobileqq","QQ"),
    weibo("com.sina.weibo","新浪微博"),
}
