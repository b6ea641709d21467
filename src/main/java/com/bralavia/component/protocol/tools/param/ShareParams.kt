/*
 * Five optional strings bound by fastjson to the JSON keys of the same names; any key missing from
 * the JSON leaves its field null.
 */
package com.bralavia.component.protocol.tools.param

import com.alibaba.fastjson.annotation.JSONField

class ShareParams {
    @JSONField(name = "shareChannel")
    var shareChannel: String? = null

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "message")
    var message: String? = null

    @JSONField(name = "imageUrl")
    var imageUrl: String? = null

    @JSONField(name = "url")
    var url: String? = null
}
