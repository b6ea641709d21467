package com.bralavia.taoke.goods.detail.item

/**
 * Row 3: the heading above the detail pictures.
 */
class ImagesHeaderItem : DetailItem() {

    override fun getItemType(): Int = 3

}
