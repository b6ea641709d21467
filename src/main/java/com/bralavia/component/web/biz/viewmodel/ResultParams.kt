/*
 * Reply payload sent back to JS; the JSONField names fix the serialized keys, and the default code
 * 0 matches CODE_SUCCESS.
 */
package com.bralavia.component.web.biz.viewmodel

import com.alibaba.fastjson.annotation.JSONField

open class ResultParams {
    @JSONField(name = "resultCode")
    var resultCode: Int = 0

    @JSONField(name = "resultMessage")
    var resultMessage: String? = null

    constructor() {}

    constructor(resultCode: Int, resultMessage: String) {
        this.resultCode = resultCode
        this.resultMessage = resultMessage
    }

    constructor(resultCode: Int) {
        this.resultCode = resultCode
    }
}
