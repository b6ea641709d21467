/*
 * Renders a template block as a carousel whose slides use a custom layout with an image plus an
 * optional title and tag overlay. bindData builds BannerItem slides from the content list. Because
 * BannerItem holds only the image and link, loadBanner reads the overlay text back from that same
 * ContentItem list by position. The last bound holder is kept so that attach, detach and destroy
 * can start or stop its autoplay.
 */
package com.bralavia.ghs.templete.block;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.util.StringUtil;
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

public class BannerTopTextRenderer extends BaseContentViewMaker {

    /**
     * Package-private and set by each bindData; the lifecycle callbacks act only on this latest
     * holder.
     */
    BannerTopTextHolder bannerHolder;

    public BannerTopTextRenderer(androidx.fragment.app.FragmentActivity activity) {
        super(activity);

    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder viewHolder, TemplateItem item) {
        bindData((BannerTopTextHolder) viewHolder, (TemplateModel) item);
    }

    public BannerTopTextHolder createHolder(ViewGroup container) {
        return new BannerTopTextHolder(container);
    }

    public static class BannerTopTextHolder extends ContentViewHolder {
        XBanner banner;

        public BannerTopTextHolder(ViewGroup parent) {
            super(parent, R.layout.template_banner_top_text);
            banner = (XBanner) findView(R.id.banner_temp_c);
        }
    }

    public void bindData(BannerTopTextHolder holder, TemplateModel model) {
        super.bind(holder, model);
        bannerHolder = holder;

        List<BannerItem> bannerItems = new ArrayList<>();

        // Kept final so the anonymous loader can index it by slide position.
        final List<ContentItem> items = model.content;
        // With null or empty content nothing past super.bind runs, so the banner keeps whatever
        // visibility, slides and autoplay state it had before.
        if (items != null && items.size() > 0) {
            holder.banner.stopAutoPlay();

            for (ContentItem item : items) {
                bannerItems.add(new BannerItem(item.image, item.url));
            }
            // The custom layout supplies iv_image, tag_view_container, tv_title and tv_tag, which
            // loadBanner looks up inside each slide view.
            holder.banner.setBannerData(R.layout.layout_custom_xbanner, bannerItems);

            holder.banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    BannerItem bannerItem = (BannerItem) model;

                    ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
                    ImageLoader.display(iv_image, bannerItem.imageUrl);

                    View tagContainer = view.findViewById(R.id.tag_view_container);

                    // Position indexes items, which lines up because bannerItems was built from
                    // items in the same order; an empty title hides the whole overlay, tag
                    // included.
                    if (StringUtil.isEmpty(items.get(position).title)) {
                        tagContainer.setVisibility(View.GONE);
                    } else {
                        tagContainer.setVisibility(View.VISIBLE);

                        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tv_title.setText(items.get(position).title);

                        TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
                        // Only the first tag is shown, so for tags ["A", "B"] the label reads A; a
                        // null or empty list hides the label while the title stays visible.
                        if (items.get(position).tags == null || items.get(position).tags.isEmpty()) {
                            tv_tag.setVisibility(View.GONE);
                        } else {
                            tv_tag.setText(items.get(position).tags.get(0));
                            tv_tag.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            holder.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    BannerItem bannerItem = (BannerItem) model;
                    // Clicks use the BannerItem's linkUrl rather than the ContentItem, though both
                    // come from the same entry.
                    Navigator.openIfValid(getActivity(), bannerItem.linkUrl);
                }
            });
            holder.banner.startAutoPlay();
        }
    }

    @Override
    public void onDetach(androidx.fragment.app.FragmentActivity activity) {
        super.onDetach(activity);
        // The holder is null until the first bind, so callbacks before then do nothing beyond the
        // base class.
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
