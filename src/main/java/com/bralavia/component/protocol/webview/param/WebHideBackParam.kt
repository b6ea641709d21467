package com.bralavia.component.protocol.webview.param

import com.alibaba.fastjson.annotation.JSONField

/**
 * 网页标题栏控制
 */
class WebHideBackParam {
    /**
     * 隐藏网页标题栏的返回键
     */
    @JSONField(name = "hide")
    var hide: Boolean = false
}
