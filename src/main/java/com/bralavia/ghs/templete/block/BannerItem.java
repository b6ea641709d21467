/*
 * Pairs a slide's image address with its tap target; XBanner obtains the image to load through
 * getXBannerUrl, which returns imageUrl.
 */
package com.bralavia.ghs.templete.block;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class BannerItem extends SimpleBannerInfo {
    public String imageUrl;
    public String linkUrl;

    public BannerItem(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    @Override
    public Object getXBannerUrl() {
        return imageUrl;
    }
}
