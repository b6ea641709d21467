/*
 * Renders a template block of courses as a ListView. The holder inflates template_list_course.
 * bind first runs the base-class binding, then, if the model has content items, builds a fresh
 * SimpleListAdapter over them. Each row, filled in convert, shows a bold HTML title, a cover image
 * loaded by ImageLoader, a bold HTML price line, a row of tags and a row of sales labels, and
 * opens the item's url through Navigator when tapped. The generic createViewHolder and bind
 * overrides only delegate to the typed createHolder and bind.
 */
package com.bralavia.ghs.templete.block;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

public class CourseBlock extends BaseContentViewMaker {
    static class CourseHolder extends ContentViewHolder {
        ListView courseList;

        CourseHolder(ViewGroup parent) {
            super(parent, R.layout.template_list_course);
            courseList = (ListView) findView(R.id.course_list);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder holder, TemplateItem item) {
        // Both casts throw ClassCastException if this maker is handed a holder not built by
        // createHolder or an item that is not a TemplateModel.
        bind((CourseHolder) holder, (TemplateModel) item);
    }

    public CourseBlock(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public CourseHolder createHolder(ViewGroup parent) {
        return new CourseHolder(parent);
    }

    public void bind(CourseHolder holder, TemplateModel model) {
        // The base binding runs before the content check, so it still happens for a model with no
        // items; in that case no adapter is set on courseList.
        super.bind(holder, model);
        if (model.content == null || model.content.isEmpty()) {
            return;
        }

        // A new adapter wraps model.content on every bind, and convert is called for each row with
        // that row's item.
        SimpleListAdapter<TemplateModel.ContentItem> adapter = new SimpleListAdapter<TemplateModel.ContentItem>(getContext(), R.layout.item_course, model.content) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final TemplateModel.ContentItem item) {
                // A null entry leaves the row's views as they are, with no text set and no click
                // listener attached.
                if (item != null) {
                    ImageView coverImage = (ImageView) helper.getView(R.id.icon);
                    LinearLayout layout = (LinearLayout) helper.getView(R.id.ll_tags);
                    LinearLayout layoutSales = (LinearLayout) helper.getView(R.id.ll_sales_tags);
                    TextView tvTitle = (TextView) helper.getView(R.id.title);
                    tvTitle.setText(HtmlUtil.fromHtml(item.title));
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    ImageLoader.display(coverImage, item.image);

                    TextView tvPrice = (TextView) helper.getView(R.id.tv_course_price);
                    // The price text comes from item.content, not a separate price field, and is
                    // parsed as HTML like the title.
                    tvPrice.setText(HtmlUtil.fromHtml(item.content));
                    tvPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    // Clearing first matters if the row view is reused: without it, tags from an
                    // earlier item would stay and the new ones would be appended after them.
                    layout.removeAllViews();
                    if (item.tags != null && !item.tags.isEmpty()) {
                        for (int i = 0; i < item.tags.size(); i++) {
                            View tagItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tag, null);
                            tagItemView.setBackgroundResource(R.drawable.bg_course_tag2);
                            TextView tv = tagItemView.findViewById(R.id.tag);
                            tv.setText(item.tags.get(i));
                            tv.setTextColor(UICompatUtils.getColor(getActivity(), R.color.color_08));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Only tags after the first get an 8 dp left margin, so three tags are
                            // laid out with margins 0, 8, 8.
                            if (i > 0)
                                layoutParams.leftMargin = DensityUtil.dp2px(8);
                            layout.addView(tv, layoutParams);
                        }
                    }

                    // Sales labels are built the same way as the tags but with white text, and
                    // this row is cleared first for the same reuse reason.
                    layoutSales.removeAllViews();
                    if (item.sales != null && !item.sales.isEmpty()) {
                        for (int i = 0; i < item.sales.size(); i++) {
                            View tagSalesItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tag, null);
                            tagSalesItemView.setBackgroundResource(R.drawable.bg_course_tag);
                            TextView tvSales = tagSalesItemView.findViewById(R.id.tag);
                            tvSales.setText(item.sales.get(i));
                            tvSales.setTextColor(Color.WHITE);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (i > 0)
                                layoutParams.leftMargin = DensityUtil.dp2px(8);
                            layoutSales.addView(tvSales, layoutParams);
                        }
                    }

                    // The listener captures this row's final item, so a tap opens that item's url
                    // with the activity passed to Navigator.
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            Navigator.openIfValid(getActivity(), item.url);
                        }
                    });
                }
            }
        };
        holder.courseList.setAdapter(adapter);
    }
}
