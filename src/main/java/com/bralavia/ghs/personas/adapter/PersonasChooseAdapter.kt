/*
 * Binds a list of maps to buttons labelled with each map's "value" and tracks what the user has
 * chosen. In single mode it keeps one selected position: a click records it and redraws the whole
 * list. In multiple mode it keeps selectedItems: a click toggles the item and recolours only that
 * button. In both modes, the optional OnChooseListener is told after the selection state changes.
 */
package com.bralavia.ghs.personas.adapter

import android.content.Context
import android.view.View
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.SimpleListAdapter
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.UICompatUtils
import com.bralavia.ghs.mine.R

class PersonasChooseAdapter @JvmOverloads constructor(context: Context, private val multipleSelection: Boolean = false) : SimpleListAdapter<Map<String, Any>>(context, R.layout.item_step_info) {

    /**
     * -1 means nothing is chosen; only single mode reads or writes this.
     */
    private var selectedPosition = -1
    private var chooseListener: OnChooseListener? = null
    /**
     * contains and remove use map equality, so two rows with identical contents share one
     * selection state.
     */
    val selectedItems: MutableList<Map<String, Any>> = ArrayList()

    fun setOnChooseListener(listener: OnChooseListener) {
        this.chooseListener = listener
    }

    override fun convert(position: Int, helper: BaseAdapterHelper, item: Map<String, Any>?) {
        item ?: return
        val button = helper.getView(R.id.item_desc) as ShapeButton
        button.text = item["value"].toString()
        // Colours are set in both branches on every bind, because a reused row view would
        // otherwise keep the colours of the item it last showed.
        if (if (multipleSelection) selectedItems.contains(item) else selectedPosition == position) {
            button.setTextColor(UICompatUtils.getColor(button.context, R.color.color_white))
            button.setDefaultColor(UICompatUtils.getColor(button.context, R.color.color_01))
            button.setPressedColor(UICompatUtils.getColor(button.context, R.color.color_01))
        } else {
            button.setTextColor(UICompatUtils.getColor(button.context, R.color.color_07))
            button.setDefaultColor(UICompatUtils.getColor(button.context, R.color.color_white))
            button.setPressedColor(UICompatUtils.getColor(button.context, R.color.color_white))
        }
        // A new listener is attached on each bind, capturing this row's position and item.
        button.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                if (multipleSelection) {
                    toggleSelection(item, button)
                } else {
                    selectedPosition = position
                    // The full redraw is needed so the previously selected row drops its
                    // highlight.
                    notifyDataSetChanged()
                }
                chooseListener?.onChoose(item)
            }
        })
    }

    /**
     * Recolours the clicked button directly instead of redrawing the list; the colours match
     * convert's branches, so a later rebind looks the same.
     */
    private fun toggleSelection(item: Map<String, Any>, button: ShapeButton) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
            button.setTextColor(UICompatUtils.getColor(button.context, R.color.color_07))
            button.setDefaultColor(UICompatUtils.getColor(button.context, R.color.color_white))
            button.setPressedColor(UICompatUtils.getColor(button.context, R.color.color_white))
        } else {
            selectedItems.add(item)
            button.setTextColor(UICompatUtils.getColor(button.context, R.color.color_white))
            button.setDefaultColor(UICompatUtils.getColor(button.context, R.color.color_01))
            button.setPressedColor(UICompatUtils.getColor(button.context, R.color.color_01))
        }
    }

    interface OnChooseListener {
        /**
         * Called after the adapter has updated its selection state for the clicked item.
         */
        fun onChoose(choose: Map<String, Any>)
    }
}
