/*
 * Lets the banner draw its entries by casting the row view to ImageView and the model to
 * SimpleBannerInfo, then loading that entry's URL; any other view or model type, or a null one,
 * makes the cast throw.
 */
package com.bralavia.taoke.goods.detail

import android.view.View
import android.widget.ImageView
import com.miretor.btl.image.ImageLoader
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

object BannerImageLoader : XBanner.XBannerAdapter {

    override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
        ImageLoader.display(view as ImageView, (model as SimpleBannerInfo).xBannerUrl)
    }

}
