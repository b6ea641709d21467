/*
 * Callbacks for the outcome of a share, each given the channel string.
 */
package com.bralavia.component.umeng.share.callback

interface ShareListener {

    fun onFailure(shareChannel:String)

    fun onComplete(success:Boolean,shareChannel:String)

    fun onCancel(shareChannel:String)
}
