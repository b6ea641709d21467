/*
 * Fills a list with course cards from CourseItem data. The base adapter calls createItemViewHolder
 * and bindItemViewHolder, which pass the work to createHolder and bindItem. bindItem puts
 * HTML-parsed title and price text, a loaded image and two rows of tag labels into a
 * CourseViewHolder. A tap on a card opens the item's url through Navigator.
 */
package com.bralavia.ghs.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.data.CourseItem;
import com.bralavia.ghs.home.R;
import com.bralavia.view.adapter.ListDataAdapter;
import com.bralavia.view.adapter.RecyclerViewHolder;

public class CourseListAdapter extends ListDataAdapter {

    public CourseListAdapter(Context context) {
        super(context);
    }

    /**
     * Every view type gets the same CourseViewHolder, so bindItemViewHolder can cast any holder it
     * receives.
     */
    @Override
    public RecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        bindItem((CourseViewHolder) holder, position);
    }

    /**
     * Overriding this changes the holder for every view type, and the result must still be a
     * CourseViewHolder because bindItemViewHolder casts to it.
     */
    public CourseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(parent);
    }

    public void bindItem(CourseViewHolder viewHolder, int position) {
        // The adapter's data must hold CourseItem objects because getItem's result is cast to
        // CourseItem. A null entry returns here and leaves the holder showing what it was last
        // bound to.
        final CourseItem item = (CourseItem) getItem(position);
        if (item == null) {
            return;
        }
        viewHolder.titleView.setText(HtmlUtil.fromHtml(item.title));
        viewHolder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ImageLoader.display(viewHolder.iconView, item.image);
        viewHolder.priceView.setText(HtmlUtil.fromHtml(item.content));
        // Holders are reused for other positions, so old labels are cleared first; otherwise tags
        // from a previously bound item would pile up in the row.
        viewHolder.tagsLayout.removeAllViews();
        if (item.tags != null && !item.tags.isEmpty()) {
            for (int i = 0; i < item.tags.size(); i++) {
                String tag = item.tags.get(i);
                // Each tag gets a freshly inflated label, styled with bg_course_tag2 and color_08
                // text.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                view.setBackgroundResource(R.drawable.bg_course_tag2);
                TextView tv = (TextView) view.findViewById(R.id.tag);
                tv.setText(tag);
                tv.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_08));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only labels after the first get an 8dp left margin, so three tags give gaps of
                // 0, 8 and 8 dp and the row starts flush.
                if (i > 0) {
                    lp.leftMargin = DensityUtil.dp2px(8.0F);
                }
                viewHolder.tagsLayout.addView(tv, lp);
            }
        }
        // Sales labels follow the same clear-and-rebuild steps, but use bg_course_tag and white
        // text.
        viewHolder.salesTagsLayout.removeAllViews();
        if (item.sales != null && !item.sales.isEmpty()) {
            for (int i = 0; i < item.sales.size(); i++) {
                String tag = item.sales.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                view.setBackgroundResource(R.drawable.bg_course_tag);
                TextView tv = (TextView) view.findViewById(R.id.tag);
                tv.setText(tag);
                tv.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    lp.leftMargin = DensityUtil.dp2px(8.0F);
                }
                viewHolder.salesTagsLayout.addView(tv, lp);
            }
        }
        // The listener captures this position's item, and the next bind of a non-null item
        // replaces it; Navigator.openIfValid gets the url exactly as the item holds it.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getContext(), item.url);
            }
        });
    }

    /**
     * Looks up its five views once from item_course, so bindItem can set them on every bind
     * without searching the layout again.
     */
    public class CourseViewHolder extends RecyclerViewHolder {
        LinearLayout tagsLayout;
        LinearLayout salesTagsLayout;
        TextView titleView;
        ImageView iconView;
        TextView priceView;

        public CourseViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course);
            tagsLayout = (LinearLayout) findView(R.id.ll_tags);
            salesTagsLayout = (LinearLayout) findView(R.id.ll_sales_tags);
            titleView = (TextView) findView(R.id.title);
            iconView = (ImageView) findView(R.id.icon);
            priceView = (TextView) findView(R.id.tv_course_price);
        }
    }

}
