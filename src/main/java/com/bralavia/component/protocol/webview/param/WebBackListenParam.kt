package com.bralavia.component.protocol.webview.param

import com.alibaba.fastjson.annotation.JSONField

/**
 * JS侧开启返回时拦截
 */
class WebBackListenParam {

    /**
     * 表示是否开启拦截功能
     */
    @JSONField(name = "enable")
    var enable: Boolean = false
}
