/*
 * Renders a template block as an auto-playing image carousel. createViewHolder inflates a holder
 * whose banner height is set once at construction, and bind casts the generic holder and item and
 * hands them to bindData. bindData turns each content entry into a BannerItem slide, installs an
 * image loader and a click handler, and starts rotation. The most recently bound holder is
 * remembered so that the attach, detach and destroy callbacks can start or stop its autoplay.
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

public class BannerTop2Renderer extends BaseContentViewMaker {

    /**
     * Only the last holder passed to bindData is kept, so earlier holders are not reached by the
     * lifecycle callbacks below; the field stays null until the first bind.
     */
    private BannerTop2Holder bannerHolder;

    public BannerTop2Renderer(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder viewHolder, TemplateItem item) {
        bindData((BannerTop2Holder) viewHolder, (TemplateModel) item);
    }

    public BannerTop2Holder createHolder(ViewGroup container) {
        return new BannerTop2Holder(container);
    }

    public void bindData(BannerTop2Holder holder, TemplateModel model) {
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
            // Rotation is stopped before the slides are replaced and is restarted only once the
            // data, loader and click handler are all installed.
            holder.banner.stopAutoPlay();
            for (ContentItem item : contentItems) {
                items.add(new BannerItem(item.image, item.url));
            }
            holder.banner.setBannerData(items);
            holder.banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // The cast to BannerItem holds because setBannerData received BannerItem
                    // objects; the view is cast to ImageView because the default slide view is
                    // used here.
                    BannerItem bannerItem = (BannerItem) model;
                    ImageLoader.display(((ImageView) view), bannerItem.imageUrl);
                }
            });
            holder.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    BannerItem bannerItem = (BannerItem) model;
                    // Each slide opens its own linkUrl, read from the BannerItem rather than from
                    // the ContentItem.
                    Navigator.openIfValid(getActivity(), bannerItem.linkUrl);
                }
            });
            holder.banner.startAutoPlay();
        }
    }

    @Override
    public void onDetach(androidx.fragment.app.FragmentActivity activity) {
        super.onDetach(activity);
        // The null check covers callbacks that arrive before any bind.
        if (bannerHolder != null) {
            bannerHolder.banner.stopAutoPlay();
        }
    }

    @Override
    public void onAttach(androidx.fragment.app.FragmentActivity activity) {
        super.onAttach(activity);
        // Resumes autoplay on the remembered holder, whatever content its last bind had.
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


    public static class BannerTop2Holder extends ContentViewHolder {
        XBanner banner;

        public BannerTop2Holder(ViewGroup parent) {
            super(parent, R.layout.template_banner_top2);
            banner = (XBanner) findView(R.id.banner_temp_b);
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            // The banner's height is replaced at construction through scaleByScreenWidth(250L),
            // before any data is bound, so each holder keeps that height across rebinds.
            params.height = BannerTop2Renderer.scaleByScreenWidth(250L);
            banner.setLayoutParams(params);
        }
    }
}
