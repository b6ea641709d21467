/*
 * Holds a title plus items of any JSON type, bound by fastjson; each is null when absent.
 */
package com.bralavia.component.protocol.tools.param

import com.alibaba.fastjson.annotation.JSONField

class SelectParam {
    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "items")
    var items: List<Any>? = null
}
