/*
 * Holds one url string bound by fastjson; it is null when the JSON omits it.
 */
package com.bralavia.component.protocol.webview.param

import com.alibaba.fastjson.annotation.JSONField

class UrlParam {
    @JSONField(name = "url")
    var url: String? = null
}
