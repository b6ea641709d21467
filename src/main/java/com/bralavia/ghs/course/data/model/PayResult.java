/*
 * Maps the payment result reply: the order id, share data, PayResultItem rows of title and
 * right-hand text, and CourseItem entries of the kind CourseListAdapter binds.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.ghs.base.data.CourseItem;
import com.bralavia.ghs.base.data.ShareInfo;

import java.util.List;

public class PayResult {
    @JSONField(name = "orderId")
    public String orderId;
    @JSONField(name = "shareInfo")
    public ShareInfo shareInfo;
    @JSONField(name = "payResultList")
    public List<PayResultItem> payResultList;
    @JSONField(name = "recommendList")
    public List<CourseItem> recommendList;
}
