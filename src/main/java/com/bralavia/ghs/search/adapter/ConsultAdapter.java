/*
 * Binds consultation search results into RecyclerView rows. Each row shows the poster's avatar, an
 * HTML-rendered name, a bold title with the current keyword wrapped in a colored font tag, and
 * read and reply counts, and a tap opens the item's url. The keyword lives in a field that
 * setKeyword replaces. Only rows bound after the change show the new keyword, so a caller that
 * changes it has to get the rows bound again. createItemViewHolder builds a row from its layout,
 * and bindItemViewHolder fills that row for each position.
 */
package com.bralavia.ghs.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.search.data.model.ConsultResult;
import com.bralavia.view.adapter.ListDataAdapter;
import com.bralavia.view.adapter.RecyclerViewHolder;

public class ConsultAdapter extends ListDataAdapter<ConsultResult.ConsultResultItem, ConsultAdapter.ConsultViewHolder> {

    /**
     * The search text to highlight. It is read on every bind, so it must be set before rows are
     * bound.
     */
    private String keyword;

    public ConsultAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ConsultViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ConsultViewHolder(parent);
    }

    @Override
    public void bindItemViewHolder(ConsultViewHolder holder, int position) {
        final ConsultResult.ConsultResultItem item = getItem(position);
        // A position with no item leaves the reused row as it was last bound, including its old
        // click listener.
        if (item == null) {
            return;
        }
        ImageLoader.display(holder.userIcon, item.avatar);
        holder.userName.setText(HtmlUtil.fromHtml(item.user));

        // Highlight the keyword inside the title with a colored font tag
        String highlightColor = "#6294FF";
        String result = item.title;
        // Example: keyword "java" gives "<font color='#6294FF'>java</font>", and Html.fromHtml
        // renders that as colored text. The keyword is HTML-encoded before it goes into the markup.
        String pattern = String.format("<font color='%s'>%s</font>", highlightColor,
                TextUtils.htmlEncode(String.valueOf(keyword)));
        String resultWithHtmlTags = StringUtil.replace(result, keyword, pattern);
        // fromHtml turns the font markup into spans, which is what makes the highlight visible;
        // any markup already in the title is parsed the same way.
        holder.title.setText(HtmlUtil.fromHtml(resultWithHtmlTags));
        holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        holder.readCount.setText(item.read);
        holder.replyCount.setText(item.reply);

        // A new listener is set on every bind because holders are reused. It captures this
        // position's item, so a tap opens the url of the row now shown, not one bound earlier.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getContext(), item.url);
            }
        });
    }

    /**
     * Field initializers run after the superclass constructor returns, so each findView below
     * searches the layout passed to super.
     */
    public class ConsultViewHolder extends RecyclerViewHolder {

        ImageView userIcon = findView(R.id.user_icon);
        TextView userName = findView(R.id.user_name);
        TextView title = findView(R.id.title);
        TextView readCount = findView(R.id.user_read_count);
        TextView replyCount = findView(R.id.user_reply_count);

        public ConsultViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_search_result_consult);
        }
    }
}
