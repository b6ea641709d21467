/*
 * Builds full-screen drop-down popups that hold one ListView of menu entries. Each createPopup
 * inflates the list layout and sets up a focusable, outside-touchable DropDownPopupWindow with a
 * gray stroke background and no animation. It then hands the data to the adapter and attaches the
 * adapter to the list. A tap on the backdrop dismisses the popup, while a tap on a row first
 * forwards the click to the optional listener and then dismisses. The two overloads run the same
 * steps, and the second fixes the element type to Any for MenuItemAdapter.
 */
package com.bralavia.component.page.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import com.miretor.stl.ui.widget.DropDownPopupWindow
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.base.R
import com.bralavia.view.adapter.BaseItemAdapter

class MenuPopupFactory {

    /**
     * @param context 上下文
     * @param data 数据源
     * @param listAdapter 数据适配器
     * @param listener 点击选择监听
     * @return popup
     */
    fun <T> createPopup(context: Context, data: List<T>, listAdapter: BaseItemAdapter<T>, listener: OnMenuItemSelectListener?): PopupWindow {
        val popupFirstLayout = LayoutInflater.from(context).inflate(R.layout.menu_list_layout, null, false)

        // MATCH_PARENT in both directions makes the inflated root cover the whole window area, so
        // the root click listener below can catch taps outside the rows.
        val popupWindow = DropDownPopupWindow(popupFirstLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val popupBg = UICompatUtils.getDrawable(context, R.drawable.bg_stroke_gray)!!
        popupWindow.setBackgroundDrawable(popupBg!!)
        popupWindow.animationStyle = R.style.PopupNoAnim
        // Focusable plus outside-touchable lets the popup take input and close when it is touched
        // outside its bounds.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        popupWindow.setOnDismissListener { }

        val listView = popupFirstLayout.findViewById<ListView>(R.id.listView)
        // The cast changes only the static type; the same list object is handed to the adapter.
        listAdapter.items = data as MutableList<T>
        listView.adapter = listAdapter

        // Clicks on the root that miss the list rows close the popup.
        popupFirstLayout.setOnClickListener { popupWindow.dismiss() }

        // The listener runs before dismiss, so the popup is still showing when it is called; with
        // a null listener a tap just closes the popup.
        listView.setOnItemClickListener { parent, view, position, id ->
            listener?.onItemClick(parent, view, position, id)
            popupWindow.dismiss()
        }
        return popupWindow
    }

    /**
     * @param context 上下文
     * @param data 数据源
     * @param listAdapter 数据适配器
     * @param listener 点击选择监听
     * @return popup
     */
    fun createPopup(context: Context, data: List<Any>, listAdapter: MenuItemAdapter, listener: OnMenuItemSelectListener?): PopupWindow {
        // Same steps as the generic overload, typed for MenuItemAdapter, which accepts String or
        // ListDialogItem entries.
        val popupFirstLayout = LayoutInflater.from(context).inflate(R.layout.menu_list_layout, null, false)

        val popupWindow = DropDownPopupWindow(popupFirstLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val popupBg = UICompatUtils.getDrawable(context, R.drawable.bg_stroke_gray)!!
        popupWindow.setBackgroundDrawable(popupBg!!)
        popupWindow.animationStyle = R.style.PopupNoAnim
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        popupWindow.setOnDismissListener { }

        val listView = popupFirstLayout.findViewById<ListView>(R.id.listView)
        listAdapter.items = data as MutableList<Any>
        listView.adapter = listAdapter

        popupFirstLayout.setOnClickListener { popupWindow.dismiss() }

        listView.setOnItemClickListener { parent, view, position, id ->
            listener?.onItemClick(parent, view, position, id)
            popupWindow.dismiss()
        }
        return popupWindow
    }

    /**
     * Receives the list's item-click arguments unchanged, just before the popup is dismissed.
     */
    interface OnMenuItemSelectListener {
        /**
         * 选择或者点击回调
         */
        fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
    }
}
