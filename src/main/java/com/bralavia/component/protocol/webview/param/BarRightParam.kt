/*
 * title, icon and onclick strings are bound by fastjson to same-named keys; each is null when
 * absent.
 */
package com.bralavia.component.protocol.webview.param

import com.alibaba.fastjson.annotation.JSONField

class BarRightParam {
    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "icon")
    var icon: String? = null

    @JSONField(name = "onclick")
    var onclick: String? = null
}
