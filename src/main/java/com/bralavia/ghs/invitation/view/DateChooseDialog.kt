/*
 * Shows a dialog anchored to the bottom of the screen where the user picks a day tab and then a
 * time slot, and reports the choice through DateSelectCallback. The Builder gathers the shop id,
 * service time and callback, and create attaches it to a new dialog and shows it as
 * non-cancelable. The service time seeds the view model, whose tabItems feed the tab strip and
 * whose timeSlotInfo fills the grid. The initial load and every tab tap call loadTimeSlots. A grid
 * tap stores the slot in the view model, and OK hands selectedDate and selectedShopId to the
 * callback before dismissing.
 */
package com.bralavia.ghs.invitation.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.SimpleListAdapter
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.ScreenUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.page.BaseFragment
import com.bralavia.ghs.home.R
import com.bralavia.ghs.invitation.data.model.TimeItem
import com.bralavia.ghs.invitation.data.model.TimeSlotInfo
import com.bralavia.view.TabDateChooseLayout

class DateChooseDialog : BaseFragment<DateChooseViewModel>() {
    /**
     * Set by Builder.create before the page is shown; if it is null, readArguments throws.
     */
    private var builder: Builder? = null
    private lateinit var mDialogCancel: TextView
    private lateinit var dialogTitle: TextView
    private lateinit var mDialogOk: TextView
    private lateinit var mTabDateChooseLayout: TabDateChooseLayout
    private lateinit var mGridView: GridView
    private lateinit var mAdapter: SimpleListAdapter<TimeItem>
    /**
     * Grid position of the highlighted slot, or -1 for none; cleared whenever a new slot list
     * arrives, so a highlight never carries over to another day's list.
     */
    private var selectedIndex = -1

    companion object {
        const val TITLE = "日期选择弹出框"

        @JvmStatic
        fun createBuilder(mActivity: FragmentActivity): Builder {
            return Builder(mActivity)
        }
    }

    /**
     * Fluent holder of the dialog's inputs; the dialog keeps a reference to this object instead of
     * copying its values.
     */
    class Builder(private val mActivity: FragmentActivity) {
        var shopId: String? = null
        var serviceTime: String? = null
        var callBack: DateSelectCallback? = null

        fun withShopId(shopId: String): Builder {
            this.shopId = shopId
            return this
        }

        fun withServiceTime(serviceTime: String): Builder {
            this.serviceTime = serviceTime
            return this
        }

        fun withCallBack(callBack: DateSelectCallback): Builder {
            this.callBack = callBack
            return this
        }

        fun create(): DateChooseDialog {
            return DateChooseDialog().apply {
                // readArguments and initView read serviceTime and shopId from builder, so it is
                // assigned before showing.
                this.builder = this@Builder
                // With isCancelable false, back presses and outside taps do not close the dialog,
                // leaving Cancel and OK as the only exits.
                this.showPageAs(this@Builder.mActivity, TITLE)
                isCancelable = false
            }
        }
    }

    /**
     * The first argument receives the chosen date string; the second receives the view model's
     * selectedShopId, which holds the tapped slot's time text.
     */
    interface DateSelectCallback {
        fun onDateSelected(date: String, shopId: String)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_date_choose
    }

    override fun bindView(rootView: View) {
        mDialogCancel = findViewById<TextView>(R.id.dialog_cancel)
        dialogTitle = findViewById<TextView>(R.id.dialog_title)
        mDialogOk = findViewById<TextView>(R.id.dialog_ok)
        mTabDateChooseLayout = findViewById<TabDateChooseLayout>(R.id.tab_date)
        mGridView = findViewById<GridView>(R.id.grid_view)
    }

    override fun readArguments(args: Bundle) {
        // Throws if withServiceTime was never called. This date becomes the today tab and the
        // first query. Set here, before the view model's onCreate builds the tabs from it.
        viewModel?.nowDate = builder?.serviceTime!!
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        // Each cell is a ShapeButton. Unavailable slots are disabled and get no click listener.
        // Available ones are filled with color_01 when at selectedIndex and outlined otherwise.
        mAdapter = object : SimpleListAdapter<TimeItem>(context, R.layout.item_date_grid) {
            override fun convert(position: Int, helper: BaseAdapterHelper, item: TimeItem?) {
                item?.let {
                    (helper.itemView as ShapeButton).apply {
                        text = it.time
                        isEnabled = it.available
                        if (it.available) {
                            if (position == selectedIndex) {
                                setDefaultColor(UICompatUtils.getColor(context, R.color.color_01))
                                setStrokeColor(UICompatUtils.getColor(context, R.color.color_01))
                                setTextColor(UICompatUtils.getColor(context, R.color.color_white))
                            } else {
                                setDefaultColor(UICompatUtils.getColor(context, R.color.color_white))
                                setStrokeColor(UICompatUtils.getColor(context, R.color.color_10))
                                setTextColor(UICompatUtils.getColor(context, R.color.color_07))
                            }
                            setOnClickListener { _ ->
                                selectedIndex = position
                                viewModel?.selectedShopId = it.time
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

        }
        mGridView.adapter = mAdapter
        mDialogCancel.setOnClickListener {
            dismiss()
        }
        mDialogOk.setOnClickListener {
            // With no callback set, OK does nothing and the dialog stays open.
            builder?.callBack?.let { _ ->
                if (StringUtil.isEmpty(viewModel?.selectedShopId)) {
                    getMessageSink()?.showMessage("请选择一个时间段")
                    return@setOnClickListener
                }
                // selectedDate is set in the view model's onCreate, so it is non-null here.
                builder?.callBack?.onDateSelected(viewModel?.selectedDate!!, viewModel?.selectedShopId!!)
                dismiss()
            }

        }
        // Initial load for the today tab; a missing shopId is sent as an empty string.
        viewModel?.loadTimeSlots(viewModel?.nowDate!!, builder?.shopId ?: "")
    }

    override fun observeViewModel() {
        // Fires once onCreate posts the tab labels. The click index is used directly as an index
        // into originalList, which onCreate lays out with today at 0 to match the tab order.
        viewModel?.tabItems?.observe(this, Observer<List<TabDateChooseLayout.ItemData>> {
            mTabDateChooseLayout.setContent(it)
            mTabDateChooseLayout.setOnTabItemClickListener(object : TabDateChooseLayout.OnTabItemClickListener {
                override fun onItemSelected(index: Int) {
                    // For example, tapping the third tab (index 2) loads slots for the second day
                    // after nowDate.
                    viewModel?.loadTimeSlots(viewModel?.originalList?.get(index)!!, builder?.shopId ?: "")
                }

            })
        })

        // The grid is refilled only after a successful query. selectedIndex is cleared because
        // positions in the new list refer to different slots.
        viewModel?.timeSlotInfo?.observe(this, Observer<TimeSlotInfo> {
            // A success that carries no data leaves the current grid unchanged.
            if (it == null) return@Observer
            selectedIndex = -1
            mAdapter.replaceAll(it.list)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the dialog window exists. The sheet slides in with DialogBottomAnim, sits at
        // the bottom and spans the full screen width; context!! throws if the fragment is
        // detached.
        dialog?.window?.apply {
            attributes.apply {
                // 添加动画
                windowAnimations = R.style.DialogBottomAnim;
                gravity = Gravity.BOTTOM;
                width = ScreenUtil.getScreenWidth(this@DateChooseDialog.context!!)
            }
        }
    }
}
