/*
 * One title and right-hand text pair, both shown as HTML by PayResultChargesAdapter.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PayResultItem {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "rightDesc")
    public String rightDesc;
}
