/*
 * RecyclerView adapter that renders each CourseItem into the item_course row layout. convert fills
 * title and price text from HTML, loads the image, then rebuilds two rows of tag chips:
 * descriptive tags and sales labels. Each row's click opens the item's url through Navigator.
 * Because row holders are reused, every dynamic row is cleared before being refilled.
 */
package com.bralavia.ghs.base.dialog;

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
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.base.data.CourseItem;

import java.util.Iterator;

/**
 * Course Item
 */
public class CourseAdapter extends SingleLayoutRecyclerAdapter<CourseItem> {

    public CourseAdapter(Context context) {
        super(context, R.layout.item_course);
    }

    @Override
    protected void convert(int position, final ViewHolderHelper helper, final CourseItem item) {
        // A null item leaves the recycled row showing whatever it last displayed.
        if (item != null) {

            ImageView imageView = helper.getView(R.id.icon);
            LinearLayout tagsLayout = helper.getView(R.id.ll_tags);
            LinearLayout salesLayout = helper.getView(R.id.ll_sales_tags);

            TextView title = helper.getView(R.id.title);
            title.setText(HtmlUtil.fromHtml(item.title));
            // The bold face is set in code on every bind rather than relying on the layout.
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            ImageLoader.display(imageView, item.image);

            // The price slot shows the item's content field, parsed as HTML.
            helper.applyText(R.id.tv_course_price, HtmlUtil.fromHtml(item.content));

            // Clearing first is required because the holder may still carry chips from the item it
            // showed before.
            tagsLayout.removeAllViews();
            if (item.tags != null && !item.tags.isEmpty()) {
                for(int i = 0; i < item.tags.size(); i ++){
                    View child = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                    child.setBackgroundResource(R.drawable.bg_course_tag2);

                    TextView title_tag = child.findViewById(R.id.tag);
                    title_tag.setText(item.tags.get(i));
                    title_tag.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_08));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only chips after the first get an 8dp left gap, so three tags get margins of
                    // 0, 8 and 8dp and the row starts flush.
                    if(i > 0) {
                        // dp2px converts to pixels for the current screen density.
                        params.leftMargin = DensityUtil.dp2px(8.0F);
                    }

                    tagsLayout.addView(title_tag, params);

                }
            }

            // Sales chips are cleared for the same recycling reason as the tags above.
            salesLayout.removeAllViews();

            if (item.sales != null && !item.sales.isEmpty()) {
                Iterator<String> iterator = item.sales.iterator();
                while(iterator.hasNext()){
                    String sale = iterator.next();

                    View child = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                    child.setBackgroundResource(R.drawable.bg_course_tag);

                    TextView title_tag = child.findViewById(R.id.tag);
                    title_tag.setText(sale);
                    title_tag.setTextColor(Color.WHITE);

                    // Added with default layout params and no margin, so sales chips sit edge to
                    // edge, unlike the tag row.
                    salesLayout.addView(title_tag);

                }
            }

           // The throttled listener ignores rapid repeat taps, so one quick double tap does not
           // open the url twice.
           helper.getItemView().setOnClickListener(new ThrottledClickListener() {
               @Override
               public void onThrottledClick(View v) {
                   Navigator.openIfValid(item.url);
               }
           });


        }

    }


}
