/*
 * Binds job search results into RecyclerView rows that show a bold title with the keyword
 * highlighted, the company and the salary; a tap opens the job url. The keyword is HTML-encoded
 * and wrapped in a font tag, StringUtil.replace puts it into the title, and HtmlUtil.fromHtml
 * renders the result as spans. The keyword is held in a field that setKeyword replaces, and it is
 * read again on each bind.
 */
package com.bralavia.ghs.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.search.data.model.EmployResult;
import com.bralavia.view.adapter.ListDataAdapter;
import com.bralavia.view.adapter.RecyclerViewHolder;

public class EmployAdapter extends ListDataAdapter<EmployResult.EmployResultItem, EmployAdapter.EmployViewHolder> {

    private String keyword;

    public EmployAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public EmployViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new EmployViewHolder(parent);
    }

    @Override
    public void bindItemViewHolder(EmployViewHolder holder, int position) {
        final EmployResult.EmployResultItem item = getItem(position);
        // A missing item returns early, so the reused row keeps its previous text and listener.
        if (item == null) {
            return;
        }

        String highlightColor = "#6294FF";
        String result = item.title;
        // String.valueOf turns a null keyword into the text "null", so the format call never
        // receives null.
        String pattern = String.format("<font color='%s'>%s</font>", highlightColor,
                TextUtils.htmlEncode(String.valueOf(keyword)));
        String resultWithHtmlTags = StringUtil.replace(result, keyword, pattern);
        holder.title.setText(HtmlUtil.fromHtml(resultWithHtmlTags));
        holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.subtitle.setText(item.company);
        holder.salary.setText(item.salary);

        // The listener is set again on every bind because holders are reused. It captures this
        // item's url, not the one from an earlier bind.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getContext(), item.url);
            }
        });
    }

    /**
     * Field initializers run after the superclass constructor, so findView searches the job row
     * layout passed to super.
     */
    public class EmployViewHolder extends RecyclerViewHolder {

        TextView title = findView(R.id.title);
        TextView subtitle = findView(R.id.subtitle);
        TextView salary = findView(R.id.salary);

        public EmployViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_search_result_employ);
        }
    }
}
