/*
 * Binds promotion search results into RecyclerView rows. Each row has a bold title with the
 * keyword wrapped in a colored font tag, a date and a row of tag views, and a tap opens the
 * promotion url. The title is highlighted with the same encode, replace and fromHtml steps as the
 * consultation and job adapters, and the keyword comes from a field that setKeyword replaces.
 * Because holders are reused, bindItemViewHolder resets the tag row and the click listener on
 * every bind instead of relying on what the holder already held.
 */
package com.bralavia.ghs.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.search.data.model.PromoteResult;
import com.bralavia.view.adapter.ListDataAdapter;
import com.bralavia.view.adapter.RecyclerViewHolder;

public class PromoteAdapter extends ListDataAdapter<PromoteResult.PromoteResultItem, PromoteAdapter.PromoteViewHolder> {

    private String keyword;

    public PromoteAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public PromoteViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PromoteViewHolder(parent);
    }

    @Override
    public void bindItemViewHolder(PromoteViewHolder holder, int position) {
        final PromoteResult.PromoteResultItem item = getItem(position);
        // A missing item returns before any view is touched, so the reused row keeps its old
        // title, tags and listener.
        if (item == null) {
            return;
        }

        String highlightColor = "#6294FF";
        String result = item.title;
        String pattern = String.format("<font color='%s'>%s</font>", highlightColor,
                TextUtils.htmlEncode(String.valueOf(keyword)));
        String resultWithHtmlTags = StringUtil.replace(result, keyword, pattern);
        holder.title.setText(HtmlUtil.fromHtml(resultWithHtmlTags));
        holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.date.setText(item.time);

        // Clearing first stops a reused holder from showing the previous promotion's tags next to
        // these.
        holder.tagsLayout.removeAllViews();
        if (item.tags != null && !item.tags.isEmpty()) {
            for (int i = 0; i < item.tags.size(); i++) {
                String data = item.tags.get(i);

                // No background or text color is set here, unlike the course tags, so each tag
                // keeps the look defined by item_tag.
                View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                TextView textView = (TextView) tagView.findViewById(R.id.tag);
                textView.setText(data);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only tags after the first get an 8dp left margin, so three tags get margins of
                // 0, 8dp and 8dp.
                if (i > 0) {
                    layoutParams.leftMargin = DensityUtil.dp2px(8.0F);
                }
                holder.tagsLayout.addView(textView, layoutParams);
            }
        }

        // The listener captures this bind's item, so a tap opens the url of the promotion now
        // shown.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getContext(), item.url);
            }
        });
    }

    /**
     * Field initializers run once super returns, so these lookups search the promotion row layout.
     */
    public class PromoteViewHolder extends RecyclerViewHolder {

        TextView title = findView(R.id.title);
        LinearLayout tagsLayout = findView(R.id.ll_tags);
        TextView date = findView(R.id.date);

        public PromoteViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_search_result_promote);
        }
    }
}
