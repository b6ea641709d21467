package com.bralavia.taoke.goods.detail.item

/**
 * One row of the goods detail list; the type picks the row's layout.
 */
abstract class DetailItem {

    abstract fun getItemType(): Int

}
