/*
 * Binds each menu row. The text comes from a String or a ListDialogItem and is rendered as HTML.
 * The row whose position equals the stored selected index gets a visible marker image, the accent
 * color and fake-bold text, and every other row is reset to the plain look.
 */
package com.bralavia.component.page.menu

import android.content.Context
import android.view.View
import android.widget.TextView
import com.miretor.stl.util.html.HtmlUtil
import com.miretor.stl.util.LogUtil
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.view.adapter.BaseItemAdapter

class MenuItemAdapter(context: Context) : BaseItemAdapter<Any>(context, R.layout.menu_item_layout) {

    /**
     * -1 matches no position, so no row is highlighted until getLayoutRes stores an index.
     */
    private var selectedIndex = -1
    /**
     * Only stores the highlighted position; this method does not redraw rows that are already
     * bound.
     */
    fun getLayoutRes(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    override fun bindView2(viewHolderFactory: BaseItemAdapter.ViewHolder, position: Int, data: Any?) {
        val textView = viewHolderFactory.findView<TextView>(R.id.textView)
        if (data is String) {
            textView.text = HtmlUtil.fromHtml(data.toString())
        } else if (data is ListDialogItem) {
            textView.text = HtmlUtil.fromHtml(data.getText())
        } else {
            // For any other type the TextView keeps whatever text it already had.
            LogUtil.error("传入数据类型不符, 请数据模型实现ListDialogItem接口")
        }

        val imageView = viewHolderFactory.findView<View>(R.id.imageView)
        if (position == selectedIndex) {
            imageView.visibility = View.VISIBLE
            textView.setTextColor(PageColorTheme.instance.accentColor)
            val tp = textView.paint
            tp.isFakeBoldText = true
        } else {
            textView.setTextColor(PageColorTheme.instance.textColor)
            val tp = textView.paint
            tp.isFakeBoldText = false
            imageView.visibility = View.GONE
        }
    }

}
