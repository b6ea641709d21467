/*
 * Holds a dropdown title menu that fastjson reads or writes under the annotated keys. `selected`
 * is an Int that defaults to 0, and `items` is a list of code/name pairs. `TitleMenuResultInfo`
 * sends a chosen item's code back along with a `ResultParams` result code.
 */
package com.bralavia.component.protocol.webview.param

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.web.biz.viewmodel.ResultParams
import java.util.ArrayList

class MenuTitleParam {
    /**
     * 当前选中项
     */
    @JSONField(name = "selected")
    var selected: Int = 0

    /**
     * 下拉框菜单项
     */
    @JSONField(name = "items")
    var items: ArrayList<TitleMenuItemInfo> = arrayListOf()

    class TitleMenuItemInfo {
        @JSONField(name = "code")
        var code: String? = null

        @JSONField(name = "name")
        var name: String? = null
    }

    class TitleMenuResultInfo : ResultParams {
        @JSONField(name = "code")
        var code: String? = null

        constructor() : super()

        /**
         * The no-argument constructor lets fastjson create an empty instance. This constructor
         * passes `resultCode` up to `ResultParams` and keeps the item code beside it.
         */
        constructor(resultCode: Int, code: String) : super(resultCode) {
            this.code = code
        }
    }
}
