package com.bralavia.taoke.goods.detail

import android.graphics.Bitmap
import android.widget.ImageView
import com.miretor.btl.image.SimpleLoadListener
import com.miretor.stl.adapter.ViewHolderHelper
import com.bralavia.taoke.goods.detail.item.ImageItem

/**
 * Remembers the item and holder it was started for, and compares the item's url with the holder's
 * tag before showing the bitmap.
 */
class TaggedBitmapCallback(private val item: ImageItem, private val helper: ViewHolderHelper, private val imageView: ImageView?) : SimpleLoadListener() {

    override fun onResourceReady(bitmap: Bitmap) {
        // Skip the bitmap if the holder was rebound to another image meanwhile
        if (item.url == helper.itemView.tag) {
            imageView!!.setImageBitmap(bitmap)
        }
    }

}
