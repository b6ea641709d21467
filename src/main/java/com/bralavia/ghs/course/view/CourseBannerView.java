/*
 * Shows a list of image URLs as an auto-playing XBanner carousel. BaseItemView inflates the layout
 * named by getRootLayoutId. initView finds the banner, and initListeners then resizes its height,
 * so initListeners depends on initView having run first. bind wraps each URL in a BannerItem,
 * hands the list to XBanner, and loads each page's image through ImageLoader.
 */
package com.bralavia.ghs.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miretor.btl.image.ImageLoader;
import com.bralavia.ghs.base.dialog.BaseItemView;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.home.R;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

public class CourseBannerView extends BaseItemView<List<String>> {
    private XBanner banner;

    public CourseBannerView(Context context) {
        super(context);
    }

    public CourseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.view_detail_banner;
    }

    @Override
    public void initView(View view) {
        banner = (XBanner) view.findViewById(R.id.banner);
    }

    @Override
    public void initListeners(View view) {
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Only the height is overridden, to the value AppUtils.scaleByScreenWidth returns for 422.
        // The width from the layout stays as it is.
        layoutParams.height = AppUtils.scaleByScreenWidth(422);
        banner.setLayoutParams(layoutParams);
    }

    @Override
    public BaseItemView bind(List<String> urls) {
        // A null or empty list hides the whole view instead of showing an empty carousel. The
        // method still returns this.
        if (urls == null || urls.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            List<BannerItem> bannerItems = new ArrayList<>();
            for (String url : urls) {
                bannerItems.add(new BannerItem(url));
            }

            banner.setBannerData(bannerItems);
            // XBanner passes back the models given to setBannerData, so the model cast to
            // BannerItem always holds here.
            banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    ImageLoader.display((ImageView) view, ((BannerItem) model).url);
                }
            });
            banner.setPageTransformer(Transformer.Accordion);
            // Autoplay is started again on every non-empty bind.
            banner.startAutoPlay();
        }
        return this;
    }

    /**
     * Adapts a plain URL to XBanner's SimpleBannerInfo. getXBannerUrl returns that same URL.
     */
    private class BannerItem extends SimpleBannerInfo {
        String url;

        BannerItem(String url) {
            this.url = url;
        }

        @Override
        public Object getXBannerUrl() {
            return url;
        }
    }
}
