package com.bralavia.taoke.goods.detail.item

/**
 * Row 4: one detail picture.
 */
class ImageItem : DetailItem() {

    var url: String? = null

    override fun getItemType(): Int = 4

}
