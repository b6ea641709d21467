/*
 * Shows a pull-to-refresh list of activities backed by ActivitiesViewModel. Both refresh and
 * load-more ask the view model for a page by number. Each paged list then arrives through
 * listLiveData and is handed to loadRecycler with the adapter, while titleLiveData supplies the
 * page title. bindView must find the recycler view before initView sets it up. The adapter is
 * lateinit, so initView has to run before listLiveData first delivers.
 */
package com.bralavia.ghs.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.page.BizPullRefreshFragment
import com.bralavia.component.router.Navigator
import com.bralavia.ghs.activity.data.model.ActivitiesItem
import com.bralavia.ghs.home.R

/**
 * description: 活动列表
 */
class ActivitiesActivity : BizPullRefreshFragment<ActivitiesViewModel>() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRecyclerAdapter: SingleLayoutRecyclerAdapter<ActivitiesItem>

    override fun getContentLayoutId(): Int {
        return R.layout.pull_refresh_common_recycleview
    }

    override fun getEmptyLayoutId(): Int {
        // No separate empty-state layout is given, and 0 is never a valid resource id.
        return 0
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        mRecyclerView = findViewById(R.id.pull_refresh_recycle_view)
    }

    override fun loadData(page: Int) {
        // Refresh and load-more share one code path, and the page number passed in by the base
        // class decides what is fetched.
        getViewModel()?.loadPage(page)
    }

    override fun loadMoreData(page: Int) {
        getViewModel()?.loadPage(page)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerAdapter = object : SingleLayoutRecyclerAdapter<ActivitiesItem>(this@ActivitiesActivity, R.layout.item_activities) {
            override fun convert(position: Int, helper: ViewHolderHelper, item: ActivitiesItem?) {
                // A null item is left unbound, so a recycled row keeps whatever it last showed.
                if (item == null) return
                val imgIcon: ImageView? = helper.getView(R.id.iv_item_img)
                ImageLoader.display(imgIcon!!, item.image)
                //TITLE
                helper.applyText(R.id.tv_title, item.title)
                //ADDRESS
                val tvActAddress: TextView? = helper.getView(R.id.tv_act_address)
                // INVISIBLE rather than GONE keeps the space the address line takes up.
                if (StringUtil.isEmpty(item.address)) {
                    tvActAddress?.visibility = View.INVISIBLE
                } else {
                    tvActAddress?.visibility = View.VISIBLE
                    tvActAddress?.text = item.address
                }
                //STATUS
                val tvTime: TextView? = helper.getView(R.id.tv_status)
                // Status is mapped three ways. NOSTART shows 即将开始 and STARTING shows 报名中, both
                // with color #63C8A4 and the ic_time_green icon. Any other value, null included,
                // shows 已结束 in color_09 with ic_time_gray.
                if (StringUtil.isEqual("NOSTART", item.status)) {
                    tvTime?.text = "即将开始"
                    tvTime?.setTextColor(UICompatUtils.parseColor("#63C8A4"))
                    tvTime?.setCompoundDrawablesWithIntrinsicBounds(UICompatUtils.getDrawable(context, R.drawable.ic_time_green), null, null, null)
                } else if (StringUtil.isEqual("STARTING", item.status)) {
                    tvTime?.text = "报名中"
                    tvTime?.setTextColor(UICompatUtils.parseColor("#63C8A4"))
                    tvTime?.setCompoundDrawablesWithIntrinsicBounds(UICompatUtils.getDrawable(context, R.drawable.ic_time_green), null, null, null)
                } else {
                    tvTime?.text = "已结束"
                    tvTime?.setTextColor(UICompatUtils.getColor(context, R.color.color_09))
                    tvTime?.setCompoundDrawablesWithIntrinsicBounds(UICompatUtils.getDrawable(context, R.drawable.ic_time_gray), null, null, null)
                }
                //TAG
                val tvTagLayout: LinearLayout? = helper.getView(R.id.view_tags)
                // Holders are recycled, so the old tags are cleared first; without this, an
                // earlier item's tags would pile up beside the new ones.
                tvTagLayout?.removeAllViews()
                item.tags?.let {
                    if (item.tags!!.isEmpty()) return@let
                    for (idx in 0 until item.tags!!.size) {
                        val str = item.tags!![idx]
                        // Blank tags are skipped, so they take no slot and do not count as the
                        // first tag for the gap rule.
                        if (!StringUtil.isEmpty(str)) {
                            val view = LayoutInflater.from(context).inflate(R.layout.item_tag, null)
                            view.setBackgroundResource(R.drawable.bg_tag)
                            val tagTv = view.findViewById<TextView>(R.id.tag)
                            tagTv.text = str
                            tagTv.setTextColor(UICompatUtils.getColor(context, R.color.color_01))
                            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            // Only tags after the first one shown get the 8dp gap.
                            if ((tvTagLayout?.childCount ?: 0) > 0) {
                                lp.leftMargin = DensityUtil.dp2px(8f)
                            }
                            if (tvTagLayout != null) {
                                tvTagLayout.addView(tagTv, lp)
                            }
                        }
                    }
                }

                // A new listener is set on every bind and replaces the last one, so a tap opens
                // the url of the item now bound.
                helper.itemView.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View) {
                        Navigator.openIfValid(item.url)
                    }
                })

                // Every row gets 16dp side padding and none at the bottom, and only the first row
                // also gets 16dp at the top. Example: position 0 pads 16/16/16/0, position 3 pads
                // 16/0/16/0.
                if (position == 0) {
                    helper.itemView.setPadding(DensityUtil.dp2px(16f), DensityUtil.dp2px(16f), DensityUtil.dp2px(16f), 0)
                } else {
                    helper.itemView.setPadding(DensityUtil.dp2px(16f), 0, DensityUtil.dp2px(16f), 0)
                }
            }
        }
        mRecyclerView.adapter = mRecyclerAdapter
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // An empty or null title is ignored, so the page keeps the title it already has.
        getViewModel()?.titleLiveData?.observe(this, Observer {
            if (StringUtil.isEmpty(it)) return@Observer
            setTitle(it!!)
        })

        getViewModel()?.listLiveData?.observe(this, Observer {
            // Every list delivered, null included, goes to loadRecycler together with the same
            // adapter.
            loadRecycler(it, mRecyclerAdapter)
        })
    }

    override fun getPageName2(): String {
        return "activity"
    }
}
