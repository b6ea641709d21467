/*
 * Shows CollectionActivitiesResult list items in a pull-to-refresh list backed by
 * CollectionActivitiesViewModel. The steps must run in order: bindView finds the RecyclerView,
 * initView builds the item adapter and attaches it, and observeViewModel then passes each result
 * to loadRecyclerAdapterList with that adapter. loadPage and loadMore are the base fragment's
 * hooks, and both ask the view model for a page. A true refreshEvent from the view model starts
 * the refresh layout's autoRefresh. Tapping a row opens its url through Navigator.
 */
package com.bralavia.ghs.collection.fragment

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
import com.bralavia.component.page.PullRefreshFragment
import com.bralavia.component.router.Navigator
import com.bralavia.ghs.collection.data.model.CollectionActivitiesResult
import com.bralavia.ghs.mine.R

class CollectionActivitiesFragment : PullRefreshFragment<CollectionActivitiesViewModel>() {

    companion object {
        fun newInstance(): CollectionActivitiesFragment {
            return CollectionActivitiesFragment()
        }
    }

    private lateinit var recyclerView: RecyclerView

    override fun getEmptyLayoutId(): Int {
        return 0
    }

    override fun getListLayoutId(): Int {
        return R.layout.pull_refresh_common_recycleview
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // The cast throws if the view with this id is not a RecyclerView, and initView reads this
        // field, so bindView must run first.
        recyclerView = findViewById(R.id.pull_refresh_recycle_view) as RecyclerView
    }

    /**
     * Created in initView and read by the result observer, so a result delivered before
     * initView would throw.
     */
    private lateinit var adapter: SingleLayoutRecyclerAdapter<CollectionActivitiesResult.ListItem>

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // Plain ViewGroup.LayoutParams carry no margins, so this drops any margins the layout file
        // gave the list and makes it fill its parent both ways.
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        adapter = object :
            SingleLayoutRecyclerAdapter<CollectionActivitiesResult.ListItem>(activity,
                R.layout.item_collection_activities) {

            override fun convert(
                position: Int,
                helper: ViewHolderHelper,
                item: CollectionActivitiesResult.ListItem?
            ) {
                // A null item binds nothing, so a reused row keeps whatever an earlier item left
                // in it.
                item?.let { data ->
                    (helper?.getView(R.id.iv_item_img) as ImageView?)?.let {
                        ImageLoader.display(it, data.image)
                    }
                    helper?.applyText(R.id.tv_title, data.title)

                    (helper?.getView(R.id.tv_act_address) as TextView?)?.let {
                        // INVISIBLE rather than GONE keeps the address line's space in the row
                        // when there is no address.
                        if (StringUtil.isEmpty(data.address)) {
                            it.visibility = View.INVISIBLE
                        } else {
                            it.visibility = View.VISIBLE
                            it.text = data.address
                        }
                    }

                    (helper?.getView(R.id.tv_status) as TextView?)?.let {
                        // NOSTART and STARTING share the same text color and the ic_time_green
                        // icon and differ only in label; every other status gets the ended label,
                        // color_09 and ic_time_gray.
                        if (StringUtil.isEqual("NOSTART", data.status)) {
                            it.text = "即将开始"
                            it.setTextColor(UICompatUtils.parseColor("#63C8A4"))
                            // The icon goes in the left slot only, and context!! throws if the
                            // fragment has no context when the row is bound.
                            it.setCompoundDrawablesWithIntrinsicBounds(
                                UICompatUtils.getDrawable(context!!, R.drawable.ic_time_green),
                                null,
                                null,
                                null
                            )
                        } else if (StringUtil.isEqual("STARTING", data.status)) {
                            it.text = "报名中"
                            it.setTextColor(UICompatUtils.parseColor("#63C8A4"))
                            it.setCompoundDrawablesWithIntrinsicBounds(
                                UICompatUtils.getDrawable(context!!, R.drawable.ic_time_green),
                                null,
                                null,
                                null
                            )
                        } else {
                            it.text = "已结束"
                            it.setTextColor(UICompatUtils.getColor(context!!, R.color.color_09))
                            it.setCompoundDrawablesWithIntrinsicBounds(
                                UICompatUtils.getDrawable(context!!, R.drawable.ic_time_gray),
                                null,
                                null,
                                null
                            )
                        }

                    }

                    //Tag容器
                    val tagLayout = helper?.getView(R.id.view_tags) as LinearLayout?
                    tagLayout?.removeAllViews()

                    // The tag container is emptied just above because rows are reused; without
                    // that, a reused row would show an earlier item's tags next to the new ones.
                    data.tags?.let { tags ->
                        if (tags.isNotEmpty()) {
                            // Empty tags are skipped, and only tags after the first one shown get
                            // the 8dp left margin.
                            tags.forEachIndexed { index, s ->
                                if (!StringUtil.isEmpty(s)) {
                                    val tagView =
                                        LayoutInflater.from(context).inflate(R.layout.item_tag, null)
                                    tagView.setBackgroundResource(R.drawable.bg_tag)
                                    val textView: TextView = tagView.findViewById(R.id.tag)
                                    textView.text = s
                                    textView.setTextColor(UICompatUtils.getColor(context!!, R.color.color_01))
                                    val lp =
                                        LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    // The test uses the container's child count, not the index, so
                                    // with tags "", "a", "b" the tag "a" gets no margin and "b"
                                    // gets 8dp.
                                    if ((tagLayout?.childCount ?: 0) > 0) {
                                        lp.leftMargin = DensityUtil.dp2px(8f)
                                    }

                                    tagLayout?.addView(textView, lp)
                                }
                            }
                        }
                    }

                    // A new listener is set on every bind, so a tap opens the url of the item now
                    // bound and not one from an earlier use of this row.
                    helper?.itemView?.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(view: View) {
                            Navigator.openIfValid(data.url)
                        }
                    })

                    // Both branches set all four paddings so a reused first row doesn't carry its
                    // 16dp top padding to a later position; every row gets 16dp left and right and
                    // no bottom padding.
                    if (position == 0) {
                        helper?.itemView?.setPadding(
                            DensityUtil.dp2px(16f),
                            DensityUtil.dp2px(16f),
                            DensityUtil.dp2px(16f),
                            0
                        )
                    } else {
                        helper?.itemView?.setPadding(
                            DensityUtil.dp2px(16f),
                            0,
                            DensityUtil.dp2px(16f),
                            0
                        )
                    }
                }
            }
        }

        recyclerView.adapter = adapter

    }

    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel()?.result?.observe(
            this,
            object : Observer<CollectionActivitiesResult?> {
                override fun onChanged(data: CollectionActivitiesResult?) {
                    // Every result, null included, goes to the base fragment's loader together
                    // with this adapter.
                    loadRecyclerAdapterList(data, adapter)
                }
            })

        getViewModel()?.refreshEvent?.observe(
            this,
            object : Observer<Boolean> {
                override fun onChanged(data: Boolean?) {
                    data?.let {
                        if (it) {
                            // Only true starts autoRefresh; false and null are ignored.
                            pullRefreshLayout.autoRefresh()
                        }
                    }
                }
            })
    }


    override fun loadPage(pageIndex: Int) {
        // Always requests page 1 whatever pageIndex is, so this path restarts the list from its
        // first page, while loadMore passes pageIndex through unchanged.
        getViewModel()?.loadPage(1)
    }

    override fun loadMore(pageIndex: Int) {
        getViewModel()?.loadPage(pageIndex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
