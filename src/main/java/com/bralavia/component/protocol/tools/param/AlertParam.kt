/*
 * Holds the alert arguments mapped by fastjson. buttons defaults to an empty list, and highlight
 * is a string that AlertHandler parses into a button index.
 */
package com.bralavia.component.protocol.tools.param

import com.alibaba.fastjson.annotation.JSONField

class AlertParam {
    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "message")
    var message: String? = null

    @JSONField(name = "buttons")
    var buttons: List<String> = ArrayList()

    @JSONField(name = "highlight")
    var highlight: String? = null
}
