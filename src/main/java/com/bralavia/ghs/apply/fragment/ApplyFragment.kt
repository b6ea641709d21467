/*
 * Shows one paged list of apply items for a single applyType inside the pull-to-refresh frame of
 * PullRefreshFragment. initView builds either the activities adapter or the employ adapter from
 * ApplyViewModel.applyType, observeViewModel feeds the matching LiveData result into it, and
 * loadPage and loadMore ask the view model for a page. A refreshEvent of true starts an automatic
 * pull refresh, and row taps open the item's url through Navigator.
 */
package com.bralavia.ghs.apply.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.PullRefreshFragment
import com.bralavia.component.router.Navigator
import com.bralavia.ghs.apply.data.ApplyTypes
import com.bralavia.ghs.apply.data.model.ApplyActivitiesResult.ListItem
import com.bralavia.ghs.apply.data.model.ApplyEmployResult
import com.bralavia.ghs.mine.R

class ApplyFragment : PullRefreshFragment<ApplyViewModel>() {

    private lateinit var recyclerView: RecyclerView
    /**
     * Only one of these two adapters is initialized, chosen by applyType in initView; reading the
     * other one throws, as any uninitialized lateinit does.
     */
    private lateinit var activitiesAdapter: SingleLayoutRecyclerAdapter<ListItem>
    private lateinit var employAdapter: SingleLayoutRecyclerAdapter<ApplyEmployResult.ListItem>
    override fun getListLayoutId(): Int {
        return R.layout.pull_refresh_common_recycleview
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        recyclerView = findViewById(R.id.pull_refresh_recycle_view)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(linearLayoutManager)
        if (viewModel?.applyType == ApplyTypes.TYPE_ACTIVITIES) {
            activitiesAdapter = object : SingleLayoutRecyclerAdapter<ListItem>(activity, R.layout.item_apply) {
                override fun convert(position: Int, helper: ViewHolderHelper, item: ListItem?) {
                    if (item == null) {
                        return
                    }
                    val titleView = helper.getView<TextView>(R.id.title)
                    titleView?.text = HtmlUtil.fromHtml(item.title)
                    val addressView = helper.getView<TextView>(R.id.tv_address)
                    // An empty address or date hides its view with INVISIBLE, which keeps its
                    // space in the row, and a non-empty one sets VISIBLE again because a recycled
                    // holder may still carry the hidden state.
                    if (StringUtil.isEmpty(item.address)) {
                        addressView?.setVisibility(View.INVISIBLE)
                    } else {
                        addressView?.setText(item.address)
                        addressView?.setVisibility(View.VISIBLE)
                    }
                    val dateView = helper.getView<TextView>(R.id.tv_date)
                    if (StringUtil.isEmpty(item.date)) {
                        dateView?.setVisibility(View.INVISIBLE)
                    } else {
                        dateView?.setText(item.date)
                        dateView?.setVisibility(View.VISIBLE)
                    }
                    // An empty status falls back to a fixed label, so the status view always shows
                    // text.
                    val applyStatus = if (StringUtil.isNotEmpty(item.applyStatus)) item.applyStatus else "已报名"
                    helper.applyText(R.id.apply_status, applyStatus)
                    val itemView = helper.itemView
                    // Each bind sets a new listener that replaces the previous one, so a recycled
                    // row opens the item it currently shows.
                    itemView.setOnClickListener(ActivityClickListener(item))
                }
            }
            recyclerView.setAdapter(activitiesAdapter)
        } else {
            employAdapter = object : SingleLayoutRecyclerAdapter<ApplyEmployResult.ListItem>(activity, R.layout.item_apply) {
                override fun convert(position: Int, helper: ViewHolderHelper, item: ApplyEmployResult.ListItem?) {
                    if (item == null) {
                        return
                    }
                    // Employ rows show title, company as subtitle and status as given, with no
                    // fallback for an empty status, and never touch the address or date views.
                    helper.applyText(R.id.title, HtmlUtil.fromHtml(item.title))
                    helper.applyText(R.id.subtitle, item.company)
                    helper.applyText(R.id.apply_status, item.applyStatus)
                    val itemView = helper.itemView
                    itemView.setOnClickListener(EmployClickListener(item))
                }
            }
            recyclerView.setAdapter(employAdapter)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each observer passes its result to loadRecyclerAdapterList with its own adapter;
        // ApplyViewModel only sets the LiveData matching applyType, so only the adapter initView
        // built is used.
        viewModel?.activitiesResult?.observe(this) { result ->
            loadRecyclerAdapterList(result, activitiesAdapter)
        }

        viewModel?.employResult?.observe(this) { result ->
            loadRecyclerAdapterList(result, employAdapter)
        }

        // Only an explicit true starts pullRefreshLayout.autoRefresh; null and false are ignored.
        viewModel?.refreshEvent?.observe(this) { refresh ->
            if (refresh != null && refresh == true) {
                pullRefreshLayout.autoRefresh()
            }
        }
    }

    /**
     * First pages and further pages both go through fetchPage; the view model tells them apart
     * only to stamp the refresh time on page 1.
     */
    override fun loadPage(page: Int) {
        viewModel?.fetchPage(page)
    }

    override fun loadMore(page: Int) {
        viewModel?.fetchPage(page)
    }

    override fun getEmptyLayoutId(): Int {
        return 0
    }

    /**
     * Nested rather than inner, so each listener holds only its row item and no reference to the
     * fragment.
     */
    internal class ActivityClickListener(private val item: ListItem) : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            Navigator.openIfValid(item.url)
        }
    }

    internal class EmployClickListener(private val item: ApplyEmployResult.ListItem) : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            Navigator.openIfValid(item.url)
        }
    }

    companion object {
        /**
         * Puts applyType under the key applyType, the same key ApplyViewModel.applyType reads from
         * its args.
         */
        fun newInstance(applyType: String): ApplyFragment {
            val args = Bundle()
            args.putString("applyType", applyType)
            val fragment = ApplyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
