/*
 * Maps the order confirmation reply: the course summary, address choices with the preselected one,
 * buyer name and telephone, and PayResultItem charge rows. It also holds coupon text, payment
 * agreement text and the amount due. courseId, activityId and spreadId correspond to arguments
 * that submitOrder takes.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderConfirmInfo {
    @JSONField(name = "orderInfo")
    public OrderCourseItem orderInfo;
    @JSONField(name = "addressList")
    public List<Address> addressList;
    @JSONField(name = "payAgreement")
    public String payAgreement;
    @JSONField(name = "payAgreementName")
    public String payAgreementName;
    @JSONField(name = "username")
    public String username;
    @JSONField(name = "telephone")
    public String telephone;
    @JSONField(name = "expensesList")
    public List<PayResultItem> expensesList;
    /**
     * payMoney is a long, so it holds only whole numbers.
     */
    @JSONField(name = "payMoney")
    public long payMoney;
    @JSONField(name = "couponDesc")
    public String couponDesc;
    @JSONField(name = "selectedAddress")
    public Address selectedAddress;
    @JSONField(name = "courseId")
    public String courseId;
    @JSONField(name = "activityId")
    public String activityId;
    @JSONField(name = "spreadId")
    public String spreadId;

    public static class OrderCourseItem {
        @JSONField(name = "image")
        public String image;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "content")
        public String content;
    }
}
