/*
 * Holds the smsVerifyToken that fastjson reads from the send-code response.
 */
package com.bralavia.ghs.login.data.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 发送验证码结果
 */
class SendSmsResult {
    @JSONField(name = "smsVerifyToken")
    var smsVerifyToken: String? = null
}
