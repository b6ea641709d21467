package com.bralavia.taoke.goods.detail.item

/**
 * Row 0: the goods' picture banner.
 */
class TitleItem : DetailItem() {

    var title: String? = null

    var images: List<String>? = null

    override fun getItemType(): Int = 0

}
