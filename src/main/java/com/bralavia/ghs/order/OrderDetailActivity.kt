/*
 * Shows an order's detail by observing the view model's detailInfo. Each non-null emission clears
 * the container, sets up the bottom refund and customer-service buttons, and then re-adds the
 * header, the course item and whichever optional sections have data. The six section views are
 * created once in initView and reused across emissions, so the lateinit fields must be assigned
 * before the observer first fires. Refreshes travel over the event bus: the header's refresh
 * listener and a successful refund both post "refresh_order", and onRefreshList reloads the detail
 * when that action arrives.
 */
package com.bralavia.ghs.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.bus.event.ActionEvent
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.StringUtil
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.RouteUrl
import com.bralavia.ghs.order.data.model.DetailedInfo
import com.bralavia.ghs.order.detail.CourseItemView
import com.bralavia.ghs.order.detail.DetailedInfoView
import com.bralavia.ghs.order.detail.GroupBuyingView
import com.bralavia.ghs.order.detail.OrderDetailHeaderView
import com.bralavia.ghs.trade.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单详情
 */
class OrderDetailActivity : BaseActivity<OrderDetailViewModel>() {

    /**
     * 容器
     */
    private lateinit var mOrderContainer: LinearLayout

    /**
     * 底部布局
     */
    private lateinit var mViewBottom: RelativeLayout

    /**
     * 左侧按钮
     */
    private lateinit var mBtnLeft: ShapeButton

    /**
     * 右侧按钮
     */
    private lateinit var mBtnRight: ShapeButton

    private lateinit var mDetailHeaderView: OrderDetailHeaderView

    private lateinit var mDetailOrderInfoView: CourseItemView

    private lateinit var mDetailGroupView: GroupBuyingView

    /**
     * Shows the registration list; the next two DetailedInfoView instances show the expense list
     * and the order pay list.
     */
    private lateinit var mRegistrationView: DetailedInfoView

    private lateinit var mDetailedView: DetailedInfoView

    private lateinit var mDetailedView2: DetailedInfoView

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun bindView(rootView: View) {
        // Looked up on the activity itself, not on rootView.
        mOrderContainer = findViewById(R.id.order_container)
        mViewBottom = findViewById(R.id.view_bottom)
        mBtnLeft = findViewById(R.id.btn_left)
        mBtnRight = findViewById(R.id.btn_right)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        title = "订单详情"

        // Built once and reused; the observer removes them from the container and adds them back
        // on each emission.
        mDetailHeaderView = OrderDetailHeaderView(this)
        mDetailOrderInfoView = CourseItemView(this)
        mDetailGroupView = GroupBuyingView(this)
        mRegistrationView = DetailedInfoView(this)
        mDetailedView = DetailedInfoView(this)
        mDetailedView2 = DetailedInfoView(this)

        // Only posts the event; the reload happens in onRefreshList when this activity receives
        // it.
        mDetailHeaderView.setOnRefreshDetailListener(
          object : OrderDetailHeaderView.OnRefreshDetailListener{
            override fun onRefresh() {
                EventBuses.postAction("refresh_order")
            }

          }
        )
    }

    override fun observeViewModel() {
        // A null emission is ignored, and the content already on screen stays.
        viewModel?.detailInfo?.observe(this, { h ->
            if (h == null) return@observe
            // Needed before the reused views are added again, since addView throws when a child
            // already has a parent.
            mOrderContainer.removeAllViews()
            // canRefund puts refund on the right button, with customer service on the left only
            // when enabled. Otherwise customer service takes the right button, or the whole bar
            // hides. Example: canRefund false, customerServerEnable true gives a single right
            // button labelled customer service.
            if(h.canRefund){
                mViewBottom.visibility = View.VISIBLE
                mBtnRight.visibility = View.VISIBLE
                mBtnRight.text = "申请退款"
                mBtnRight.setOnClickListener(object: ThrottledClickListener() {
                    override fun onThrottledClick(view: View) {
                        Navigator.openWithCallback(this@OrderDetailActivity.getActivity() as Activity,
                                RouteUrl.create("order/refund").put("orderId",h.orderId).toString(), object : RouteCallbackAdapter<OrderDetailActivity>() {
                            override fun onResult(requestActivity: OrderDetailActivity, requestCode: Int, resultCode: Int, data: Intent?) {
                                // Only RESULT_OK refreshes: this page reloads directly, and the
                                // posted event reaches any other subscriber.
                                if(resultCode == Activity.RESULT_OK){
                                    //退款成功的时候刷新详情页面
                                    this@OrderDetailActivity.viewModel?.loadDetail()
                                    EventBuses.postAction("refresh_order")
                                }
                            }
                        })
                    }
                })
                if (h.customerServerEnable){
                    mBtnLeft.visibility = View.VISIBLE
                    mBtnLeft.text = "联系客服"
                    mBtnLeft.setOnClickListener(object:ThrottledClickListener(){
                        override fun onThrottledClick(view: View) {
                            Navigator.open("consult/customerService")
                        }
                    })
                } else {
                    mBtnLeft.visibility = View.GONE
                }
            } else {
                if (h.customerServerEnable){
                    mViewBottom.visibility = View.VISIBLE
                    mBtnRight.visibility = View.VISIBLE
                    mBtnLeft.visibility = View.GONE
                    mBtnRight.text = "联系客服"
                    mBtnRight.setOnClickListener(object:ThrottledClickListener(){
                        override fun onThrottledClick(view: View) {
                            Navigator.open("consult/customerService")
                        }
                    })
                }else {
                    // In this case neither button's visibility changes; hiding the bar hides both.
                    mViewBottom.visibility = View.GONE
                }
            }
            // Copies the order id into the header before binding; a null header gets no copy and
            // is bound as null.
            h.header?.orderId=h.orderId
            mDetailHeaderView.bind(h.header)
            mOrderContainer.addView(mDetailHeaderView)
            mDetailOrderInfoView.bind(h.orderInfo)
            mOrderContainer.addView(mDetailOrderInfoView)
            // The group-buying section appears only when its info exists with a non-empty status;
            // it also receives the order id first.
            if(h.groupBuyingInfo!=null && StringUtil.isNotEmpty(h.groupBuyingInfo!!.status)){
                h.groupBuyingInfo!!.orderId=h.orderId
                mDetailGroupView.bind(h.groupBuyingInfo!!)
                mOrderContainer.addView(mDetailGroupView)
            }
            // "== true" treats a null list as absent, and an empty list is skipped too, so the
            // section is not added; the same rule holds for the two sections below.
            if(h.registrationList?.isNotEmpty() == true){
                // The titles read registration info, expense breakdown and order details.
                mRegistrationView.bind(DetailedInfo("报名信息",h.registrationList!!))
                mOrderContainer.addView(mRegistrationView)
            }
            if(h.expensesList?.isNotEmpty() == true){
                mDetailedView.bind(DetailedInfo("费用明细",h.expensesList!!))
                mOrderContainer.addView(mDetailedView)
            }
            if(h.orderPayList?.isNotEmpty() == true){
                mDetailedView2.bind(DetailedInfo("订单明细",h.orderPayList!!))
                mOrderContainer.addView(mDetailedView2)
            }
        })
    }

    /**
     * Runs on the main thread; any action other than refresh_order is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshList(event : ActionEvent){
        if(StringUtil.isEqual(event.action,"refresh_order")) viewModel?.loadDetail()
    }

    override fun getPageName2(): String = "order"
}
