/*
 * Renders a template block as an auto-playing image carousel in the template_banner_top layout.
 * bind casts the generic holder and item for bindData, which maps each content entry to a
 * BannerItem slide, sets an image loader and click handler, and starts rotation. The last bound
 * holder is kept in a field so that attach, detach and destroy can start or stop its autoplay.
 * Unlike BannerTop2Renderer, the banner height comes from the layout alone.
 */
package com.bralavia.ghs.templete.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miretor.btl.image.ImageLoader;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;
import com.bralavia.ghs.templete.model.TemplateModel.ContentItem;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

public class BannerTopRenderer extends BaseContentViewMaker {


    public BannerTopRenderer(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder viewHolder, TemplateItem item) {
        bindData((BannerTopHolder) viewHolder, (TemplateModel) item);
    }

    /**
     * Remembers only the holder from the latest bindData call; it is null until then, which is why
     * each lifecycle callback checks it.
     */
    private BannerTopHolder bannerHolder;

    public BannerTopHolder createHolder(ViewGroup container) {
        return new BannerTopHolder(container);
    }

    public static class BannerTopHolder extends ContentViewHolder {
        XBanner banner;

        public BannerTopHolder(ViewGroup parent) {
            super(parent, R.layout.template_banner_top);
            // The banner is looked up once per holder and reused on every rebind.
            banner = (XBanner) findView(R.id.banner_temp_a);
        }
    }

    public void bindData(BannerTopHolder holder, TemplateModel model) {
        super.bind(holder, model);
        this.bannerHolder = holder;

        List<BannerItem> items = new ArrayList<>();
        List<ContentItem> contentItems = model.content;
        // Null or empty content stops autoplay and hides the banner, so a recycled holder shows
        // no previous slides.
        if (contentItems == null || contentItems.size() == 0) {
            holder.banner.stopAutoPlay();
            holder.banner.setVisibility(View.GONE);
        } else {
            holder.banner.setVisibility(View.VISIBLE);
            // Stopping first means a holder rebound with new content does not keep rotating over
            // its old slides while they are swapped.
            holder.banner.stopAutoPlay();
            for (ContentItem item : contentItems) {
                items.add(new BannerItem(item.image, item.url));
            }
            // Passing no layout uses XBanner's default slide view, which is why loadBanner casts
            // the view straight to ImageView.
            holder.banner.setBannerData(items);
            holder.banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    BannerItem bannerItem = (BannerItem) model;
                    ImageLoader.display(((ImageView) view), bannerItem.imageUrl);
                }
            });
            holder.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    BannerItem bannerItem = (BannerItem) model;
                    // Taps read linkUrl from the slide's BannerItem, so the link comes from the
                    // same entry as the image shown at that position.
                    Navigator.openIfValid(getActivity(), bannerItem.linkUrl);
                }
            });
            // Autoplay starts only after the data, loader and listener are in place.
            holder.banner.startAutoPlay();
        }
    }

    @Override
    public void onDetach(androidx.fragment.app.FragmentActivity activity) {
        super.onDetach(activity);
        // Detaching stops rotation of the remembered banner, and attaching again restarts it.
        if (bannerHolder != null) {
            bannerHolder.banner.stopAutoPlay();
        }
    }

    @Override
    public void onAttach(androidx.fragment.app.FragmentActivity activity) {
        super.onAttach(activity);
        if (bannerHolder != null) {
            bannerHolder.banner.startAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerHolder != null) {
            bannerHolder.banner.stopAutoPlay();
        }
    }
}
