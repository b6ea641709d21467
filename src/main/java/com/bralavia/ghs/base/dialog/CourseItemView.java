/*
 * Standalone view version of a course row, filled through bind rather than by an adapter. initView
 * caches the child views of item_course, and bind writes title, price and image into them. When
 * showTags is true, bind rebuilds the tag and sales chip rows; otherwise it hides both. Each bind
 * also makes the whole view open the course url when clicked.
 */
package com.bralavia.ghs.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.base.data.CourseItem;

/**
 * course item view
 */
public class CourseItemView extends BaseItemView<CourseItem> {

    private TextView titleView;
    private ImageView iconView;
    private TextView priceView;

    private LinearLayout tagsLayout;
    private LinearLayout salesTagsLayout;

    //whether to show the tag rows or not
    private boolean showTags;


    public CourseItemView(Context context) {
        // Defaults to hiding the tag rows.
        this(context, false);
    }

    public CourseItemView(Context context, boolean showTags) {
        super(context);
        this.showTags = showTags;
    }

    public CourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.item_course;
    }

    /**
     * Looks up children from this view, so the root layout must already be inflated when this
     * runs.
     */
    @Override
    public void initView(View rootView) {
        titleView = findViewById(R.id.title);
        iconView = findViewById(R.id.icon);
        priceView = findViewById(R.id.tv_course_price);

        tagsLayout = findViewById(R.id.ll_tags);
        salesTagsLayout = findViewById(R.id.ll_sales_tags);

    }

    @Override
    public BaseItemView bind(final CourseItem data) {

        // A null item returns null and leaves the view's current content and click listener as
        // they were.
        if (data == null) return null;

        titleView.setText(HtmlUtil.fromHtml(data.title));

        ImageLoader.display(iconView, data.image);

        // The price view shows the content field, rendered as HTML.
        priceView.setText(HtmlUtil.fromHtml(data.content));

        // Visibility is set on both branches so a view rebound with a different mode never keeps a
        // stale state.
        if (showTags) {
            tagsLayout.setVisibility(View.VISIBLE);
            salesTagsLayout.setVisibility(View.VISIBLE);

            // Old chips are removed first so repeated binds do not stack tags from earlier items.
            tagsLayout.removeAllViews();
            if (data.tags != null && !data.tags.isEmpty()) {
                for(int i = 0; i < data.tags.size(); i ++){
                    View child = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                    child.setBackgroundResource(R.drawable.bg_course_tag2);

                    TextView title_tag = child.findViewById(R.id.tag);
                    title_tag.setText(data.tags.get(i));
                    title_tag.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_08));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // First chip flush left, the rest 8dp apart: for two tags the margins are 0
                    // and 8dp.
                    if(i > 0) {
                        params.leftMargin = DensityUtil.dp2px(8.0F);
                    }

                    tagsLayout.addView(title_tag, params);

                }
            }

            salesTagsLayout.removeAllViews();

            if (data.sales != null && !data.sales.isEmpty()) {
                // Sales chips get the same 8dp spacing as tags here, unlike in CourseAdapter.
                for(int i = 0; i < data.sales.size(); i ++){
                    View child = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                    child.setBackgroundResource(R.drawable.bg_course_tag);

                    TextView title_tag = child.findViewById(R.id.tag);
                    title_tag.setText(data.sales.get(i));
                    title_tag.setTextColor(Color.WHITE);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if(i > 0) {
                        params.leftMargin = DensityUtil.dp2px(8.0F);
                    }

                    salesTagsLayout.addView(title_tag, params);

                }
            }

        } else {
            // Hidden rows keep their old chips; they are cleared only the next time tags are
            // shown.
            salesTagsLayout.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.GONE);
        }

        // Each bind replaces the previous click listener, so a tap always opens the url of the
        // most recently bound item.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openIfValid(data.url);
            }
        });

        // Returns this so a caller can bind and add the view in one expression.
        return this;

    }
}
