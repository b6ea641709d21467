/*
 * fastjson binds key, value and level; level stays 1 when the JSON omits it.
 */
package com.bralavia.component.protocol.storage.param

import com.alibaba.fastjson.annotation.JSONField

class StorageParam {
    @JSONField(name = "key")
    var key: String? = null

    @JSONField(name = "value")
    var value: String? = null

    @JSONField(name = "level")
    var level: Int = 1
}
