package com.bralavia.ghs.wallet.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CouponItem {
    @JSONField(name = "couponId")
    public String couponId;
    /**
     * In cents.
     */
    @JSONField(name = "amount")
    public long amount;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "startDate")
    public String startDate;
    @JSONField(name = "endDate")
    public String endDate;
    /**
     * Whether the coupon can be used for the course asked about.
     */
    @JSONField(name = "usable")
    public boolean usable;
}
