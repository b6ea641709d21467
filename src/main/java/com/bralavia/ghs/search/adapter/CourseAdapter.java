/*
 * Binds course search results into RecyclerView rows. Each row has a bold title with keyword
 * matches colored, a cover image, an HTML-rendered price line and two rows of tag views, and a tap
 * opens the course url. Unlike the consultation, job and promotion adapters, it finds the keyword
 * with a case-insensitive regular expression instead of StringUtil.replace. The keyword field is
 * shared by all rows and read at bind time, so setKeyword only affects rows bound afterwards. Both
 * tag rows are cleared and rebuilt on every bind because holders are reused across positions.
 */
package com.bralavia.ghs.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.data.CourseItem;
import com.bralavia.ghs.home.R;
import com.bralavia.view.adapter.ListDataAdapter;
import com.bralavia.view.adapter.RecyclerViewHolder;

public class CourseAdapter extends ListDataAdapter<CourseItem, CourseAdapter.CourseViewHolder> {

    private String keyword;

    public CourseAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CourseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(parent);
    }

    @Override
    public void bindItemViewHolder(CourseViewHolder holder, int position) {
        final CourseItem item = getItem(position);
        if (item == null) {
            return;
        }
        // $0 is the regex reference to the whole match, so replaceAll puts the matched title text
        // inside the tag. Pattern.quote makes the keyword literal, so a keyword such as "c++" is
        // not read as a pattern.
        String pattern = String.format("<font color='%s'>%s</font>", "#6294FF", "$0");
        // Matching ignores case. The shown title keeps its own text, and each match is wrapped in
        // the tag with the title's own case. Example: title "Learn JAVA", keyword "Java" gives
        // "Learn <font color='#6294FF'>JAVA</font>". A null keyword or title throws a
        // NullPointerException here.
        String resultWithHtmlTags = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(item.title).replaceAll(pattern);
        holder.title.setText(HtmlUtil.fromHtml(resultWithHtmlTags));
        holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        ImageLoader.display(holder.icon, item.image);
        holder.price.setText(HtmlUtil.fromHtml(item.content));

        // Without removeAllViews, a reused holder would keep the previous course's tags and add
        // these after them.
        holder.tagsLayout.removeAllViews();
        // A null or empty tag list leaves the row empty after the clear above.
        if (null != item.tags && !item.tags.isEmpty()) {
            for (int i = 0; i < item.tags.size(); i++) {
                String data = item.tags.get(i);

                // Inflated with a null root, so the layout's root params are dropped; width and
                // height come from the params built below.
                View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                tagView.setBackgroundResource(R.drawable.bg_course_tag2);
                TextView textView = (TextView) tagView.findViewById(R.id.tag);
                textView.setText(data);
                textView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_08));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every tag after the first gets an 8dp left margin, converted to pixels for the
                // screen density. For example, three tags get margins of 0, 8dp and 8dp, so there
                // is no gap before the first.
                if (i > 0) {
                    layoutParams.leftMargin = DensityUtil.dp2px(8.0F);
                }
                holder.tagsLayout.addView(textView, layoutParams);
            }
        }

        // Sales tags go through the same clear-and-rebuild steps, with a different background and
        // white text.
        holder.salesTagsLayout.removeAllViews();
        if (item.sales != null && !item.sales.isEmpty()) {
            for (int i = 0; i < item.sales.size(); i++) {
                String data = item.sales.get(i);
                View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                tagView.setBackgroundResource(R.drawable.bg_course_tag);
                TextView textView = (TextView) tagView.findViewById(R.id.tag);
                textView.setText(data);
                textView.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    layoutParams.leftMargin = DensityUtil.dp2px(8.0F);
                }
                holder.salesTagsLayout.addView(textView, layoutParams);
            }
        }

        // The listener is replaced on each bind and captures this item, so a reused holder opens
        // the current course's url.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getContext(), item.url);
            }
        });
    }

    /**
     * Field initializers run after super returns, so these lookups search the item_course layout
     * passed to the superclass constructor.
     */
    public class CourseViewHolder extends RecyclerViewHolder {

        LinearLayout tagsLayout = findView(R.id.ll_tags);
        LinearLayout salesTagsLayout = findView(R.id.ll_sales_tags);
        TextView title = findView(R.id.title);
        ImageView icon = findView(R.id.icon);
        TextView price = findView(R.id.tv_course_price);

        public CourseViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course);
        }
    }
}
