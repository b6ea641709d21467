// Stand-in for XBanner's banner model (com.stx.xhb.xbanner, not served; see XBanner).
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
