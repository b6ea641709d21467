/*
 * index stays Int.MIN_VALUE when the JSON has none, so an absent index differs from a sent 0.
 */
package com.bralavia.component.protocol.webview.param

import com.alibaba.fastjson.annotation.JSONField

class WebBackParam {
    @JSONField(name = "index")
    var index: Int = Int.MIN_VALUE

    @JSONField(name = "url")
    var url: String? = null

    @JSONField(name = "page")
    var page: String? = null
}
