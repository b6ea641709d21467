/*
 * title and onclick strings are bound by fastjson; either stays null when missing.
 */
package com.bralavia.component.protocol.webview.param

import com.alibaba.fastjson.annotation.JSONField

class TitleParam {
    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "onclick")
    var onclick: String? = null
}
