/*
 * Carries the pull-to-refresh switches under their JSON keys. Both default to false, so if a key
 * is absent, that behaviour stays off.
 */
package com.bralavia.component.protocol.webview.param

import com.alibaba.fastjson.annotation.JSONField

class PullRefreshParam {
    /**
     * 是否启用下拉刷新
     */
    @JSONField(name = "enable")
    var enable: Boolean = false

    /**
     * 当内容不够一屏幕时，是否允许下拉内容，上方出现下拉刷新的布局。
     * 有一定的使用场景，默认设置为 false，即不可以下拉。
     */
    @JSONField(name = "enableNestedScroll")
    var enableNestedScroll: Boolean = false
}
