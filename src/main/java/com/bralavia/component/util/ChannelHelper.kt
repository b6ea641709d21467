/*
 * Returns the distribution channel that Walle wrote into the APK, falling back to the app's
 * package name when none is found or it is empty.
 */
package com.bralavia.component.util

import com.miretor.stl.util.StringUtil
import com.meituan.android.walle.WalleChannelReader

/**
 * <pre>
 * describe：渠道相关帮助类
 *
 * </pre>
 */
object ChannelHelper {
    @JvmStatic
    fun initialize() {
    }

    @JvmStatic
    fun getChannel():String{
        val result = WalleChannelReader.getChannelInfo(AppContext.getContext())?.channel
        if(StringUtil.isNotEmpty(result)){
            return result!!
        }else{
            return AppContext.getContext().packageName
        }
    }


}
