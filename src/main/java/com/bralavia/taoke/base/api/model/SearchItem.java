package com.bralavia.taoke.base.api.model;

import java.io.Serializable;

/**
 * One goods entry as the shop server sends it in lists (search, index, category, topics). Prices
 * and the coupon amount are in yuan.
 */
public class SearchItem implements Serializable {

    public long itemId;

    public String itemPic;

    public String itemTitle;

    public String itemShortTitle;

    public double itemReservePrice;

    public double itemFinalPrice;

    public double couponAmount;

    public long itemSalesCount;

    public String couponStartTime;

    public String couponEndTime;

    public String activityId;

    public long categoryId;

    /**
     * Row kind in the great-buy grid; goods from the server keep GreatBuyTitle.TYPE_GOODS (0).
     */
    public int itemType;

}
