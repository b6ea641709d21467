/*
 * Renders a DetailedInfo as a title over a two-level list. Each ExpensesList in the info becomes a
 * row of an outer adapter, and each row holds its own ListView whose adapter lists that group's
 * ListItem entries. bind builds both adapters anew on every call and relies on initView having
 * already set the lateinit title and list fields. Right-hand descriptions choose their alignment
 * only after layout, once their line count is known.
 */
package com.bralavia.ghs.order.detail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ListView
import android.widget.TextView
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.SimpleListAdapter
import com.miretor.stl.ui.widget.ListViewForScrollView
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.ghs.base.dialog.BaseItemView
import com.bralavia.ghs.order.data.model.DetailedInfo
import com.bralavia.ghs.order.data.model.ExpensesList
import com.bralavia.ghs.trade.R

class DetailedInfoView : BaseItemView<DetailedInfo> {

    private lateinit var mTvDetailedTitle: TextView
    private lateinit var mList: ListViewForScrollView

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun getRootLayoutId(): Int {
        return R.layout.view_detailed
    }

    override fun initView(rootView: View) {
        mTvDetailedTitle = findViewById(R.id.tv_detailed_title)
        mList = findViewById(R.id.list)
    }

    /**
     * A null info changes nothing, so any adapter from an earlier bind stays in place; this view
     * is returned in every case.
     */
    override fun bind(info: DetailedInfo?): BaseItemView<*> {
        info?.let {
            mTvDetailedTitle.text = it.title
            val adapter = object : SimpleListAdapter<ExpensesList>(context, R.layout.item_detailed, it.list) {
                override fun convert(i: Int, helper: BaseAdapterHelper, list: ExpensesList?) {
                    list?.let {
                        val titleView = helper.getView(R.id.title) as TextView?
                        if (StringUtil.isEmpty(it.title)) {
                            titleView?.visibility = View.GONE
                        } else {
                            titleView?.visibility = View.VISIBLE
                            titleView?.text = it.title
                        }

                        // A fresh child adapter is built each time the row is converted, so the
                        // inner list always shows this group's items.
                        val listView = helper.getView(R.id.item_list) as ListView?

                        val childAdapter = object : SimpleListAdapter<ExpensesList.ListItem>(this@DetailedInfoView.context, R.layout.item_detailed_children, it.list) {
                            override fun convert(i: Int, helper: BaseAdapterHelper, item: ExpensesList.ListItem?) {
                                item?.let {
                                    helper.setText2(R.id.tv_title, item.title)

                                    val rightDescView = helper.getView(R.id.tv_right_desc) as TextView?

                                    rightDescView?.let { tv ->
                                        tv.text = HtmlUtil.fromHtml(it.rightDesc)
                                        // lineCount is only meaningful after layout, so the choice
                                        // of gravity waits until the first pre-draw. The listener
                                        // removes itself at once, so each registration runs only
                                        // once.
                                        tv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                                            override fun onPreDraw(): Boolean {
                                                tv.viewTreeObserver.removeOnPreDrawListener(this)
                                                // Single-line text is right-aligned, wrapped text is left-aligned and vertically centered
                                                if (tv.lineCount == 1) {
                                                    tv.gravity = Gravity.END
                                                } else {
                                                    tv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                                }
                                                // Returning false cancels this draw pass, so the
                                                // frame is drawn again with the new gravity instead
                                                // of first appearing with the old alignment.
                                                return false
                                            }
                                        })
                                    }
                                }
                            }
                        }

                        listView?.adapter = childAdapter

                    }
                }
            }
            mList.adapter = adapter
        }
        return this
    }

}
