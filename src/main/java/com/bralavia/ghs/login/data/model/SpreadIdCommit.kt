/*
 * Three fastjson-mapped flags; each stays false when the parsed JSON lacks its key.
 */
package com.bralavia.ghs.login.data.model

import com.alibaba.fastjson.annotation.JSONField

class SpreadIdCommit {

    /**
     * 是否需要推荐人
     */
    @JSONField(name = "needAddSpreadId")
    var needAddSpreadId = false

    /**
     * 是否跳过性别年龄
     */
    @JSONField(name = "personasSkip")
    var personasSkip = false

    /**
     * 是否跳过提交推荐人
     */
    @JSONField(name = "spreadIdSkip")
    var spreadIdSkip = false

}
