/*
 * Detail-list row of type 1 with the goods' picture, titles, coupon window and amount, prices and
 * sales. Numbers start at zero and texts at null until they are set.
 */
package com.bralavia.taoke.goods.detail.item

/**
 * Row 1: title, prices, coupon and monthly sales.
 */
class GoodsInfoItem : DetailItem() {

    var pictureUrl: String? = null
    var itemId: Long = 0
    var itemTitle: String? = null
    var itemShortTitle: String? = null
    var couponStartTime: String? = null
    var couponEndTime: String? = null
    var couponAmount: Double = 0.0
    var shopIsTB: Boolean = false
    var itemReservePrice: Double = 0.0
    var itemSalesCount: Long = 0
    var itemFinalPrice: Double = 0.0

    override fun getItemType(): Int = 1

}
