/*
 * Shows a paged order list in a pull-refresh page and routes each order's buttons to pay, refund,
 * evaluate or detail pages. A refresh, the REFRESH_ORDER bus event, and an OK result from refund
 * or evaluate each set the view model's status to WAITPAY and request page 1. Load-more requests
 * the next page with the current status. The view model answers through firstPageData and
 * morePageData. Their observers insert header rows, fill the adapter, set the footer and advance
 * pageNo. pageNo is the state these paths share: it goes back to 1 on reloads and on a reset tab
 * switch, and it advances by one after each non-empty page.
 */
package com.bralavia.ghs.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.adapter.SimpleRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.bus.event.ActionEvent
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.BizPullRefreshFragment
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.RouteUrl
import com.bralavia.ghs.order.data.model.OrderListInfo
import com.bralavia.ghs.order.EvaluateDialog.OnSubmitResultListener
import com.bralavia.ghs.trade.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * pageNo, mPullRefreshLayout and viewModel are not declared in this class, so they come from the
 * base class.
 */
class OrderListActivity : BizPullRefreshFragment<OrderListViewModel>() {

    private lateinit var mRecyclerView: RecyclerView

    /**
     * Created once with the page, so every refresh reuses the same adapter and only its contents
     * change, through clear, replaceAll and addAll.
     */
    private val adapter = OrderListAdapter(this)

    override fun getEmptyLayoutId(): Int {
        return 0
    }

    override fun getContentLayoutId(): Int {
        return R.layout.pull_refresh_common_recycleview
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // initView and the observers read this lateinit field, so it must be assigned before they
        // run or access throws UninitializedPropertyAccessException.
        mRecyclerView = findViewById(R.id.pull_refresh_recycle_view)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setTitle("我的订单")
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        // Starts the first load on open. No direct load call is made here.
        mPullRefreshLayout.autoRefresh()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // The adapter is cleared on every first-page result, even a null or empty one. An empty
        // first page therefore leaves an empty list, and this observer does not touch the empty
        // view or the footer.
        viewModel?.firstPageData?.observe(
            this,
            { result: OrderListInfo? ->
                mPullRefreshLayout.finishRefresh()
                adapter.clear()

                // A null result, a null list and an empty list all skip the headers and the pageNo
                // increment.
                if (!result?.list.isNullOrEmpty()) {

                    // 有待支付订单时，插入一个【待支付订单】 item
                    if (viewModel?.currentStatus.equals("WAITPAY")) {
                        val item = OrderListInfo.ListItem()
                        item.itemType = ITEM_TYPE_HEADER_PAY
                        result?.list?.add(0, item)
                    }
                    // 展示其他订单时，插入一个【其他订单】 item
                    else if (viewModel?.currentStatus.equals("OTHER")) {
                        val item = OrderListInfo.ListItem()
                        item.itemType = ITEM_TYPE_HEADER_OTHER
                        result?.list?.add(0, item)
                    }
                    // After page 1 is shown, pageNo becomes 2.
                    pageNo++
                    adapter.replaceAll(result!!.list!!)
                }
            })

        viewModel?.morePageData?.observe(
            this, { result: OrderListInfo? ->

                if (result == null) {
                    return@observe
                }

                // The empty view is shown only when nothing is displayed yet and page 1 comes back
                // empty. For example, pageNo 1, 0 rows and an empty list show the empty view, and
                // the footer follows hasNext.
                if (pageNo == 1 && adapter.itemCount == 0) {
                    if (result.list.isNullOrEmpty()) {
                        setEmptyVisible(true)
                        updateFooterState(result?.hasNext == true)
                        return@observe
                    }
                }

                // A later empty page only updates the footer. pageNo is not advanced and the rows
                // stay as they are.
                if (result.list.isNullOrEmpty()) {
                    updateFooterState(result?.hasNext == true)
                    return@observe
                }

                setEmptyVisible(false)

                // When page 1 arrives on this path while the status is OTHER, the other-orders
                // header goes first. No pending-payment header is added on this path.
                if (pageNo == 1) {
                    if (viewModel?.currentStatus.equals("OTHER")) {
                        val item = OrderListInfo.ListItem()
                        item.itemType = ITEM_TYPE_HEADER_OTHER
                        result?.list?.add(0, item)
                    }
                }

                pageNo++
                adapter.addAll(result.list!!)
                updateFooterState(result?.hasNext == true)
            })

        // A tab switch carrying true restarts paging at 1. False or null leaves pageNo unchanged.
        viewModel!!.tabSwitchEvent.observe(
            this,
            { reset: Boolean? ->
                if (reset == true) {
                    pageNo = 1
                }
            })
    }

    /**
     * With hasNext true, load-more stays available. Otherwise the footer is marked as having no
     * more data.
     */
    private fun updateFooterState(hasNext: Boolean) {
        if (hasNext) {
            mPullRefreshLayout.finishLoadMore()
        } else {
            mPullRefreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun loadData(pageNo: Int) {
        // Every refresh forces WAITPAY first, whatever status was set before.
        viewModel?.currentStatus = "WAITPAY"
        viewModel?.loadOrderList(pageNo)
    }

    override fun loadMoreData(pageNo: Int) {
        // Keeps the current status, so further pages continue the same status.
        viewModel?.loadOrderList(pageNo)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshList(event: ActionEvent) {
        // Only REFRESH_ORDER is acted on. It restarts at page 1 with WAITPAY, the same as a
        // refresh.
        if (StringUtil.isEqual(event.action, REFRESH_ORDER)
        ) {
            pageNo = 1
            viewModel?.currentStatus = "WAITPAY"
            viewModel?.loadOrderList(pageNo)
        }
    }

    companion object {
        /**
         * These are header row types. convert draws type 0 as an order card.
         */
        const val ITEM_TYPE_HEADER_PAY = 1
        const val ITEM_TYPE_HEADER_OTHER = 2

        const val REFRESH_ORDER = "refresh_order"
    }

    private inner class OrderListAdapter(context: Context) :
        SimpleRecyclerAdapter<OrderListInfo.ListItem?>(
            context
        ) {
        override fun getLayoutResId(viewType: Int): Int {
            // Both header types share one layout. Every other type, including -1 for a null item,
            // gets the order layout.
            return if (viewType == ITEM_TYPE_HEADER_PAY || viewType == ITEM_TYPE_HEADER_OTHER) {
                R.layout.item_header
            } else {
                R.layout.item_order
            }
        }

        override fun convert(
            position: Int,
            helper: ViewHolderHelper,
            itemData: OrderListInfo.ListItem?
        ) {
            // Only types 1, 2 and 0 bind anything. A row of any other type keeps the order layout
            // empty.
            when (getViewType(position)) {
                ITEM_TYPE_HEADER_PAY -> {
                    helper.applyText(R.id.tv_item_title, "待支付订单")
                }

                ITEM_TYPE_HEADER_OTHER -> {
                    helper.applyText(R.id.tv_item_title, "其他订单")
                }

                0 -> {
                    if (itemData == null) {
                        return
                    }

                    // item_order must contain these ids: the !! uses below throw if a view is
                    // missing. The icon is needed only when orderInfo is present.
                    val leftBtn = helper.getView(R.id.left_btn) as ShapeButton?
                    val rightBtn = helper.getView(R.id.right_btn) as ShapeButton?
                    val iconView = helper.getView(R.id.icon) as ImageView?
                    val orderIdStr = "订单号：%s"
                    val itemDataId = itemData.orderId
                    helper.applyText(R.id.tv_order_id, String.format(orderIdStr, itemDataId))
                    helper.applyText(R.id.tv_orderStatusDesc, HtmlUtil.fromHtml(itemData.orderStatusDesc))
                    helper.applyText(R.id.tv_orderDesc, HtmlUtil.fromHtml(itemData.orderDesc))

                    val courseInfo = itemData.orderInfo
                    // Without orderInfo, the title, image and price are not set on this row.
                    if (courseInfo != null) {
                        helper.applyText(R.id.title, HtmlUtil.fromHtml(courseInfo.title))
                        ImageLoader.display(iconView!!, courseInfo.image)
                        helper.applyText(R.id.tv_course_price, HtmlUtil.fromHtml(courseInfo.content))
                    }

                    // Rows are recycled, so both buttons are hidden first. Each status branch then
                    // shows only the buttons it uses.
                    leftBtn!!.setVisibility(View.GONE)
                    rightBtn!!.setVisibility(View.GONE)

                    // The status string picks the button set. WAITPAY shows pay. GROUP_FINALPAY
                    // shows pay plus detail. REFUND shows refund plus detail. WAITEVALUATE shows
                    // evaluate plus detail. Any other status, including null, shows a single
                    // detail button on the right.
                    if (StringUtil.isEqual("WAITPAY", itemData.orderStatus)
                    ) {
                        rightBtn.setVisibility(View.VISIBLE)

                        rightBtn.setText("立即支付")
                        rightBtn.setTextColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_white)
                        )
                        rightBtn.setDefaultColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_13)
                        )
                        rightBtn.setStrokeWidth(0)
                        // Payable rows require a non-null orderId, or !! throws while binding.
                        rightBtn.setOnClickListener(PayClickListener(itemData.orderId!!))
                    } else if (StringUtil.isEqual("REFUND", itemData.orderStatus)
                    ) {
                        rightBtn.setVisibility(View.VISIBLE)
                        rightBtn.setText("申请退款")
                        rightBtn.setTextColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_01)
                        )
                        rightBtn.setDefaultColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_white)
                        )
                        rightBtn.setStrokeWidth(DensityUtil.dp2px(0.5f))
                        rightBtn.setStrokeColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_01)
                        )
                        rightBtn.setOnClickListener(
                            object : ThrottledClickListener() {
                                override fun onThrottledClick(view: View) {
                                    Navigator.openWithCallback(
                                        this@OrderListActivity,
                                        RouteUrl.create("order/refund")
                                            .put("orderId", itemData.orderId)
                                            .toString(),
                                        object : RouteCallbackAdapter<OrderListActivity>() {
                                            override fun onResult(
                                                requestActivity: OrderListActivity,
                                                requestCode: Int,
                                                resultCode: Int,
                                                data: Intent?
                                            ) {
                                                // Only an OK result from the refund page reloads.
                                                // The reload restarts at page 1 with WAITPAY, the
                                                // same as a refresh.
                                                if (resultCode != Activity.RESULT_OK) {
                                                    return
                                                }
                                                pageNo = 1
                                                viewModel?.currentStatus = "WAITPAY"
                                                viewModel?.loadOrderList(pageNo)
                                            }
                                        })
                                }
                            })

                        leftBtn.setVisibility(View.VISIBLE)
                        leftBtn.setText("查看详情")
                        leftBtn.setOnClickListener(OrderDetailClickListener(itemData.orderId!!))
                    } else if (StringUtil.isEqual("WAITEVALUATE", itemData.orderStatus)
                    ) {
                        rightBtn.setVisibility(View.VISIBLE)
                        rightBtn.setText("立即评价")
                        rightBtn.setTextColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_white)
                        )
                        rightBtn.setDefaultColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_01)
                        )
                        rightBtn.setOnClickListener(
                            object : ThrottledClickListener() {
                                override fun onThrottledClick(view: View) {
                                    // Read at click time from the bound item. A null or empty list
                                    // shows a message instead of opening the dialog.
                                    val evaluateList = itemData.evaluateList
                                    if (!evaluateList.isNullOrEmpty()) {
                                        EvaluateDialog
                                            .createBuilder(this@OrderListActivity)
                                            .withOrderId(itemData.orderId!!)
                                            .withCancelable(false)
                                            .withEvaluateList(evaluateList)
                                            .withListener(object : OnSubmitResultListener {
                                                // After a submission, the list restarts from page 1
                                                // with WAITPAY.
                                                override fun onSubmitResult() {
                                                    pageNo = 1
                                                    viewModel?.currentStatus = "WAITPAY"
                                                    viewModel?.loadOrderList(pageNo)
                                                }
                                            })
                                            .build()
                                    } else {
                                        getMessageSink().showMessage("获取评价配置信息失败")
                                    }
                                }
                            })

                        leftBtn.setVisibility(View.VISIBLE)
                        leftBtn.setText("查看详情")
                        leftBtn.setOnClickListener(OrderDetailClickListener(itemData.orderId!!))
                    } else if (StringUtil.isEqual("GROUP_FINALPAY", itemData.orderStatus)
                    ) {
                        rightBtn.setVisibility(View.VISIBLE)
                        rightBtn.setText("立即支付")
                        rightBtn.setTextColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_white)
                        )
                        rightBtn.setDefaultColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_13)
                        )
                        rightBtn.setStrokeWidth(0)
                        rightBtn.setOnClickListener(PayClickListener(itemData.orderId!!))

                        leftBtn.setVisibility(View.VISIBLE)
                        leftBtn.setText("查看详情")
                        leftBtn.setOnClickListener(OrderDetailClickListener(itemData.orderId!!))
                    } else {
                        rightBtn.setVisibility(View.VISIBLE)
                        rightBtn.setText("查看详情")
                        rightBtn.setTextColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_01)
                        )
                        rightBtn.setDefaultColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_white)
                        )
                        rightBtn.setStrokeWidth(DensityUtil.dp2px(0.5f))
                        rightBtn.setStrokeColor(
                            UICompatUtils.getColor(getContext()!!, R.color.color_01)
                        )
                        rightBtn.setOnClickListener(OrderDetailClickListener(itemData.orderId!!))
                    }
                }
            }
        }

        override fun getViewType(position: Int): Int {
            // A null item maps to -1, which getLayoutResId sends to the order layout and convert
            // leaves unbound.
            return getItem(position)?.itemType ?: -1
        }
    }

    /**
     * Not inner, so it keeps no reference to the fragment. Navigator needs only the route's link.
     */
    private class OrderDetailClickListener(var orderId: String) : ThrottledClickListener() {
        /**
         * Opens the detail route with only the order id. No result is awaited, so coming back does
         * not reload the list.
         */
        override fun onThrottledClick(view: View) {
            Navigator.openIfValid(RouteUrl.create("order/detail")
                .put("orderId", orderId).toString())
        }
    }

    /**
     * Inner so that the route callbacks can pass this@OrderListActivity as the requester.
     */
    private inner class PayClickListener(var orderId: String) : ThrottledClickListener() {

        override fun onThrottledClick(view: View) {
            Navigator.openWithCallback(
                this@OrderListActivity,
                RouteUrl.create("order/pay")
                    .put("orderId", orderId).toString(),
                object : RouteCallbackAdapter<OrderListActivity>() {
                    override fun onResult(
                        requestActivity: OrderListActivity,
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        // Continues only on RESULT_OK with a returned intent. It opens the
                        // pay-result route if tradeId is non-empty, and the orderId comes from
                        // that intent rather than from this listener's field.
                        if (resultCode != Activity.RESULT_OK || data == null) {
                            return
                        }

                        val tradeNoStr = data.getStringExtra("tradeId")
                        val intentOrderId = data.getStringExtra("orderId")
                        if (StringUtil.isNotEmpty(tradeNoStr)) {
                            Navigator.openWithCallback(
                                this@OrderListActivity,
                                RouteUrl.create("course/payresult")
                                    .put("tradeId", tradeNoStr)
                                    .put("orderId", intentOrderId).toString(),
                                PayResultCallback()
                            )
                        }
                    }
                })
        }

        /**
         * The pay-result page's result is ignored, so paying does not reload the list from here.
         */
        private inner class PayResultCallback : RouteCallbackAdapter<OrderListActivity>() {
            override fun onResult(
                requestActivity: OrderListActivity,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
            }
        }

    }

    override fun getPageName2(): String {
        // The same fixed name is returned for every instance.
        return "order"
    }
}
