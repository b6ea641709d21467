/*
 * Activity that receives WeChat callbacks. Each intent, whether delivered on creation or later
 * through onNewIntent, is passed to WeChatApi.shared.handleIntent with this activity as the
 * handler. onResp turns payment responses into calls on WeChatPayment.shared. The activity then
 * finishes, whatever the response.
 */
package com.bralavia.component.umeng

import android.content.Intent
import android.os.Bundle
import com.miretor.stl.util.LogUtil
import com.bralavia.component.pay.channel.WeChatApi
import com.bralavia.component.pay.channel.WeChatPayment
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.umeng.socialize.weixin.view.WXCallbackActivity

open class WXPayEntryActivity : WXCallbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        WeChatApi.shared.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent, so that later getIntent calls see it instead of the one that
        // created the activity.
        setIntent(intent)
        WeChatApi.shared.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp?) {
        super.onResp(baseResp)
        // Null or non-payment responses skip the mapping below but still reach finish.
        if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val errCode = baseResp.errCode
            val errorMsg = baseResp.errStr
            // -2: cancelled by user, -1: failed, 0: paid
            when (errCode) {
                -2 -> {
                    LogUtil.debug("PAY -- 【微信】支付取消")
                    WeChatPayment.shared.onCancel()
                }
                -1 -> {
                    LogUtil.debug("PAY -- 【微信】errorMsg:$errorMsg")
                    WeChatPayment.shared.onFailure(errorMsg)
                }
                0 -> {
                    LogUtil.debug("PAY -- 【微信】支付成功")
                    // Success forwards errStr as well, so the listener receives whatever text
                    // WeChat sent with the response.
                    WeChatPayment.shared.onSuccess(errorMsg)
                }
                else -> {
                    // Any code other than 0, -1 or -2 is reported as a failure.
                    LogUtil.debug("PAY -- 【微信】默认处理，errorMsg:$errorMsg")
                    WeChatPayment.shared.onFailure(errorMsg)
                }
            }
        }
        // Runs after every response, so the activity never stays open once a callback has arrived.
        finish()
    }
}
