/*
 * Carries the orderId returned by submitOrder in CourseApi.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderSubmitResult {
    @JSONField(name = "orderId")
    public String orderId;
}
