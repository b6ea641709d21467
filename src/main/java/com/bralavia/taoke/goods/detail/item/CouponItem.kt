/*
 * Detail-list row of type 2. It holds a coupon's description, id, token and link, and the logo,
 * title and named scores of the shop that gives it; scores starts empty, not null.
 */
package com.bralavia.taoke.goods.detail.item

/**
 * Row 2: the coupon and the shop that gives it.
 */
class CouponItem : DetailItem() {

    var couponDesc: String? = null
    var couponId: String? = null
    var couponToken: String? = null
    var shopIsTB: Boolean = false
    var couponUrl: String? = null
    var shopLogo: String? = null
    var shopTitle: String? = null
    var scores: List<Score> = emptyList()

    override fun getItemType(): Int = 2

    class Score {
        var name: String? = null
        var score: String? = null
    }

}
