/*
 * Binds payment method rows, each with a logo, a name and a check mark, and keeps one chosen row
 * in selectedPosition. The first bind that meets a valid, preselected item seeds the choice. After
 * that, a click on a valid row moves the choice and redraws every row, so only that row shows the
 * check.
 */
package com.bralavia.ghs.pay.method

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.bralavia.ghs.pay.data.model.PayPageInfo
import com.bralavia.ghs.trade.R
import com.bralavia.view.adapter.BaseItemAdapter

class PayMethodAdapter(context: Context) :
        BaseItemAdapter<PayPageInfo.PayMethodListItem>(context, R.layout.item_pay_method) {

    /**
     * A value of -1 means no row is chosen yet; while it stays -1, each row takes its check state
     * from the item's own selected flag.
     */
    var selectedPosition = -1

    override fun bindView2(holder: BaseItemAdapter.ViewHolder, position: Int, item: PayPageInfo.PayMethodListItem?) {
        val ivLogo = holder.findView<ImageView>(R.id.iv_pay_logo)
        val tvPayName = holder.findView<TextView>(R.id.tv_pay_name)
        val ivCheck = holder.findView<ImageView>(R.id.iv_right_checkbox)

        if (null != item) {
            ImageLoader.display(ivLogo, item.icon)

            if (item.payMethodValid) {
                tvPayName.text = item.name
            } else {
                // An invalid method keeps its name with a "(暂不支持)" suffix, and clicks on it are
                // ignored below.
                tvPayName.text = String.format("%s(暂不支持)", item.name)
            }

            if (selectedPosition > -1) {
                if (selectedPosition == position) {
                    ivCheck.visibility = View.VISIBLE
                } else {
                    ivCheck.visibility = View.GONE
                }
            } else {
                // Example: with nothing chosen, a valid selected item at position 2 sets
                // selectedPosition to 2, and later binds show the check only on row 2.
                if (item.payMethodValid && item.selected) {
                    selectedPosition = position
                    ivCheck.visibility = View.VISIBLE
                } else {
                    ivCheck.visibility = View.GONE
                }
            }

            holder.convertView.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    if (item.payMethodValid) {
                        selectedPosition = position
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }

}
