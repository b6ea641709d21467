/*
 * Wraps one image string as a banner entry whose banner URL is that string.
 */
package com.bralavia.taoke.goods.detail

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class BannerImageInfo(private val image: String): SimpleBannerInfo() {

    override fun getXBannerUrl(): Any {
        return image
    }


}
