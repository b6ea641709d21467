/*
 * Binds one PromoteItem per item_promote row. The title is rendered from HTML in bold, the image
 * is loaded into the icon and the time is shown as plain text. Each tag becomes a view in a
 * horizontal container, and tapping the row opens the item's url through Navigator.openIfValid.
 */
package com.bralavia.ghs.promote.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.promote.data.model.PromoteItem;
import com.bralavia.view.adapter.BaseItemAdapter;

public class PromoteItemAdapter extends BaseItemAdapter<PromoteItem> {
    public PromoteItemAdapter(Context context) {
        super(context, R.layout.item_promote);
    }

    @Override
    public void bindView2(ViewHolder vh, int position, final PromoteItem item) {
        TextView title = (TextView) vh.findView(R.id.title);
        ImageView icon = (ImageView) vh.findView(R.id.icon);
        LinearLayout ll_tags = (LinearLayout) vh.findView(R.id.ll_tags);
        TextView date = (TextView) vh.findView(R.id.date);
        // A null item leaves the recycled views untouched, so they show whatever they last held.
        if (item != null) {
            title.setText(HtmlUtil.fromHtml(item.title));
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ImageLoader.display(icon, item.image);
            date.setText(item.time);

            // Cleared first because the row is recycled and would otherwise keep the previous
            // item's tags.
            ll_tags.removeAllViews();
            if (item.tags != null && !item.tags.isEmpty()) {
                for (int i = 0; i < item.tags.size(); i++) {
                    // 标签
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                    TextView tag = (TextView) itemView.findViewById(R.id.tag);
                    tag.setText(item.tags.get(i));
                    // 宽高
                    LinearLayout.LayoutParams itemP = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 间距
                    if (i > 0) {
                        // Only tags after the first get an 8dp left margin, so three tags are
                        // spaced 0, 8dp, 8dp.
                        itemP.leftMargin = DensityUtil.dp2px(8f);
                    }
                    // Only the tag TextView is added to the row, with the wrap-content params
                    // built above.
                    ll_tags.addView(tag, itemP);
                }
            }

            // The listener is replaced on each bind so the captured item always matches the row's
            // current data.
            vh.getConvertView().setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Navigator.openIfValid(getContext(), item.url);
                }
            });
        }
    }
}
