package com.bralavia.ghs.config.impl

import androidx.fragment.app.FragmentActivity
import com.bralavia.component.umeng.share.ShareParams2
import com.bralavia.component.umeng.share.callback.ShareListener
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.component.umeng.share.model.ShareConfig2
import com.bralavia.component.umeng.share.manager.ShareDelegate
import com.bralavia.component.umeng.share.model.ActivityShareAction
import com.bralavia.component.umeng.share.model.ShareApp
import com.bralavia.ghs.base.R

/**
 * The app's share channels, in the order the share sheet lists them, under the channel names the
 * server's shareInfo and the JS share call send.
 */
class AppShareDelegate : ShareDelegate {

    override fun getChannels(): Map<String, ShareParams2>? {
        val channels = LinkedHashMap<String, ShareParams2>()
        channels[ShareParams2.WX_SESSION_TYPE] = ShareParams2.create("微信", R.drawable.shell_share_wechat, ShareApp.wechat, ShareParams2.WX_SESSION_TYPE)
        channels[ShareParams2.WX_TIMELINE_TYPE] = ShareParams2.create("朋友圈", R.drawable.shell_share_timeline, ShareApp.wechat, ShareParams2.WX_TIMELINE_TYPE)
        channels[ShareParams2.QQ_TYPE] = ShareParams2.create("QQ", R.drawable.shell_share_qq, ShareApp.qq, ShareParams2.QQ_TYPE)
        channels[ShareParams2.QZONE_TYPE] = ShareParams2.create("QQ空间", R.drawable.shell_share_qzone, ShareApp.qq, ShareParams2.QZONE_TYPE)
        channels[ShareParams2.SINA_WEIBO_TYPE] = ShareParams2.create("微博", R.drawable.shell_share_weibo, ShareApp.weibo, ShareParams2.SINA_WEIBO_TYPE)
        channels[ShareParams2.COPY_TYPE] = ShareParams2.create("复制链接", R.drawable.shell_share_copy, null, ShareParams2.COPY_TYPE)
        return channels
    }

    /** No share account keys of the app's own (the share SDK is a stand-in). */
    override fun getConfig(): ShareConfig2? {
        return null
    }

    override fun share(activity: FragmentActivity?, shareAction: ActivityShareAction, shareChannel: ShareParams2, shareModel: ShareConfig, listener: ShareListener?) {
        shareAction.share()
    }
}
