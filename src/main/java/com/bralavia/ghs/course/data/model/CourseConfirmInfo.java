/*
 * Carries the orderPageToken that getOrderConfirm in CourseApi sends back.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CourseConfirmInfo {
    @JSONField(name = "orderPageToken")
    public String orderPageToken;
}
