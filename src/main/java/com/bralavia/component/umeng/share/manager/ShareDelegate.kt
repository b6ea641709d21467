/*
 * Contract that ShareManager relies on: an implementation supplies the channel map keyed by
 * platform type and the share configuration. It also shares a model through a chosen channel and
 * reports to an optional listener.
 */
package com.bralavia.component.umeng.share.manager

import androidx.fragment.app.FragmentActivity
import com.bralavia.component.umeng.share.ShareParams2
import com.bralavia.component.umeng.share.callback.ShareListener
import com.bralavia.component.umeng.share.model.ActivityShareAction
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.component.umeng.share.model.ShareConfig2

interface ShareDelegate {
    fun getChannels(): Map<String, ShareParams2>?
    fun getConfig(): ShareConfig2?
    fun share(activity: FragmentActivity?, shareAction: ActivityShareAction, shareChannel: ShareParams2, shareModel: ShareConfig, listener: ShareListener?)
}
