/*
 * Holds payment parameters that fastjson maps from lower-case JSON keys; every field is a nullable
 * string that starts as null.
 */
package com.bralavia.component.pay.model

import com.alibaba.fastjson.annotation.JSONField

class PayRequest {

    @JSONField(name = "partnerid")
    var partnerId: String? = null
    @JSONField(name = "prepayid")
    var prepayId: String? = null
    @JSONField(name = "package")
    var packageValue: String? = null
    @JSONField(name = "noncestr")
    var nonceStr: String? = null
    @JSONField(name = "timestamp")
    var timeStamp: String? = null
    @JSONField(name = "sign")
    var sign: String? = null
}
