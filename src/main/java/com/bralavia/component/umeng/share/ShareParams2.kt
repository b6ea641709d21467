/*
 * Describes one share target: its display title, icon resource, platform type string, optional
 * ShareApp and the Umeng SHARE_MEDIA it maps to. create works out the media from the platform
 * type. getAll and findByType read the channel map held by the ShareManager singleton, so their
 * results depend on the delegate that AppConfig supplied.
 */
package com.bralavia.component.umeng.share

import com.bralavia.component.umeng.share.manager.ShareManager
import com.bralavia.component.umeng.share.model.ShareApp
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareParams2 {

    lateinit var title: String//平台标题

    var icon: Int = 0//平台图标

    var shareApp: ShareApp? = null

    var media: SHARE_MEDIA? = null//友盟中的SHARE_MEDIA

    lateinit var platform: String//平台类型，取值见 *_TYPE 常量

    /**
     * The empty constructor leaves title and platform unset, and reading either before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    constructor() {}

    constructor(title: String, icon: Int, media: SHARE_MEDIA?, shareApp: ShareApp?, platform: String) {
        this.title = title
        this.icon = icon
        this.media = media
        this.shareApp = shareApp
        this.platform = platform
    }

    companion object Factory {

        const val SINA_WEIBO_TYPE = "ShareT_SinaWeibo"
        const val QZONE_TYPE = "ShareT_QZone"
        const val QQ_TYPE = "ShareT_QQ"
        const val WX_SESSION_TYPE = "ShareT_WxSession"
        const val WX_TIMELINE_TYPE = "ShareT_WxTimeline"
        const val SMS_TYPE = "ShareT_SMS"
        const val COPY_TYPE = "ShareT_COPY"
        const val SAVE_LOCAL_TYPE = "ShareT_SaveLocal"

        fun getAll(): List<ShareParams2> {
            val channels = ShareManager.get().channels
            // Copies the values into a new ArrayList, so callers can change the list without
            // touching the map.
            return if (channels == null) emptyList() else ArrayList(channels.values)
        }

        fun findByType(type: String?): ShareParams2? {
            val channels = ShareManager.get().channels
            // An unknown type yields null.
            return channels?.get(type)
        }

        @JvmStatic
        fun create(title: String, icon: Int, app: ShareApp?, platform: String): ShareParams2 {
            // For example, create(title, icon, null, QQ_TYPE) gets SHARE_MEDIA.QQ, while COPY_TYPE
            // gets a null media.
            return ShareParams2(title, icon, toShareMedia(platform), app, platform)
        }

        // 复制、保存到本地等类型没有对应的 SHARE_MEDIA
        private fun toShareMedia(type: String): SHARE_MEDIA? {
            return when (type) {
                QQ_TYPE -> SHARE_MEDIA.QQ
                QZONE_TYPE -> SHARE_MEDIA.QZONE
                WX_SESSION_TYPE -> SHARE_MEDIA.WEIXIN
                WX_TIMELINE_TYPE -> SHARE_MEDIA.WEIXIN_CIRCLE
                SINA_WEIBO_TYPE -> SHARE_MEDIA.SINA
                SMS_TYPE -> SHARE_MEDIA.SMS
                else -> null
            }
        }
    }

}
