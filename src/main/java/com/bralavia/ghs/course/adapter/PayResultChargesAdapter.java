/*
 * Binds charge rows in item_pay_result_charges: each PayResultItem's title and right-hand text are
 * parsed as HTML into the title and value views.
 */
package com.bralavia.ghs.course.adapter;

import android.content.Context;
import android.widget.TextView;

import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.ghs.course.data.model.PayResultItem;
import com.bralavia.ghs.home.R;
import com.bralavia.view.adapter.BaseItemAdapter;

public class PayResultChargesAdapter extends BaseItemAdapter<PayResultItem> {

    public PayResultChargesAdapter(Context context) {
        super(context, R.layout.item_pay_result_charges);
    }

    @Override
    public void bindView2(ViewHolder holder, int position, PayResultItem item) {
        TextView titleView = (TextView) holder.findView(R.id.title);
        TextView rightDescView = (TextView) holder.findView(R.id.value);
        // A null item leaves both views with whatever text the reused row last showed.
        if (item != null) {
            titleView.setText(HtmlUtil.fromHtml(item.title));
            rightDescView.setText(HtmlUtil.fromHtml(item.rightDesc));
        }
    }
}
