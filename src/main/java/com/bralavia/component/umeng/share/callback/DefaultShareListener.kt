/*
 * Default share callbacks that show a toast on success, failure or cancel; a completion reporting
 * success as false shows nothing.
 */
package com.bralavia.component.umeng.share.callback

import com.bralavia.component.util.ToastUtil

open class DefaultShareListener:ShareListener {

    override fun onComplete(success:Boolean,shareChannel: String) {
        if(success){
            ToastUtil.show("分享成功")
        }
    }

    override fun onFailure(shareChannel: String) {
        ToastUtil.show("分享失败")
    }

    override fun onCancel(shareChannel: String) {
        ToastUtil.show("分享取消")
    }
}
