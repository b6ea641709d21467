/*
 * Holds a trade id and a pay info string read from JSON.
 */
package com.bralavia.ghs.pay.data.model

import com.alibaba.fastjson.annotation.JSONField

class PayInfo {

    @JSONField(name = "tradeId")
    var tradeId: String? = null

    @JSONField(name = "payInfo")
    var payInfo: String? = null

}
