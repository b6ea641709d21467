/*
 * fastjson binds message and duration; duration stays 0 when the JSON omits it.
 */
package com.bralavia.component.protocol.tools.param

import com.alibaba.fastjson.annotation.JSONField

class LoadingParam {
    @JSONField(name = "message")
    var message: String? = null

    @JSONField(name = "duration")
    var duration: Int = 0
}
