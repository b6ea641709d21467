/*
 * Holds a single message string bound by fastjson; it is null when the JSON omits it.
 */
package com.bralavia.component.protocol.tools.param

import com.alibaba.fastjson.annotation.JSONField

class ToastParam {
    @JSONField(name = "message")
    var message: String? = null
}
