package com.bralavia.taoke.base.api.model;

import java.util.List;

/**
 * Answer of /goods/detail: the goods, its coupon, the links the trade page opens and the share
 * token.
 */
public class GoodsDetailInfo {

    public String title;

    public String pictureUrl;

    public long itemId;

    public String itemTitle;

    public String itemShortTitle;

    public String couponStartTime;

    public String couponEndTime;

    public double couponAmount;

    public boolean shopIsTB;

    public double itemReservePrice;

    public double itemFinalPrice;

    public long itemSalesCount;

    public String couponId;

    public String couponDesc;

    public String couponToken;

    public String couponUrl;

    public String itemUrl;

    public String taoToken;

    public List<String> itemDetailImages;

}
