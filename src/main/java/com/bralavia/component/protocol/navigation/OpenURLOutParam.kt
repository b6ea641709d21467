/*
 * Holds one url, bound by fastjson to the JSON key url.
 */
package com.bralavia.component.protocol.navigation

import com.alibaba.fastjson.annotation.JSONField

class OpenURLOutParam {
    @JSONField(name = "url")
    var url: String? = null
}
