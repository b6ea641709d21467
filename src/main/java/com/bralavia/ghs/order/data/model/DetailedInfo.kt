/*
 * A titled list of ExpensesList entries. fastjson maps the JSON key expensesList onto list, and
 * the empty constructor lets it deserialize.
 */
package com.bralavia.ghs.order.data.model

import com.alibaba.fastjson.annotation.JSONField

class DetailedInfo {

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "expensesList")
    var list: List<ExpensesList>? = null

    constructor()

    constructor(title: String, list: List<ExpensesList>) {
        this.title = title
        this.list = list
    }
}
