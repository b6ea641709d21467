/*
 * Shows saved search strings as list rows, putting each string into the row's title TextView.
 */
package com.bralavia.ghs.search.adapter;

import android.content.Context;
import android.widget.TextView;

import com.miretor.stl.util.StringUtil;
import com.bralavia.ghs.home.R;
import com.bralavia.view.adapter.BaseItemAdapter;

public class HistoryAdapter extends BaseItemAdapter<String> {

    public HistoryAdapter(Context context) {
        super(context, R.layout.item_search_history);
    }

    @Override
    public void bindView2(ViewHolder holder, int position, String item) {
        TextView textView = holder.findView(R.id.title);
        // A null or empty string skips setText, so the TextView keeps whatever text it already
        // had.
        if (StringUtil.isNotEmpty(item)) {
            textView.setText(item);
        }
    }
}
