/*
 * Shows the outcome of a payment. It fills a charges list and a recommendation list from the
 * PayResult that the ViewModel publishes, and sets up a share button when share data is present. A
 * footer "done" text and an order-detail button both post a "refresh_order" action, navigate, and
 * report RESULT_OK through the ViewModel's messageHost. The footer reports at once, while the
 * button reports 800 ms later. Activity results and teardown are forwarded to ShareHelper.
 */
package com.bralavia.ghs.course

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.thread.ThreadUtils
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteUrl
import com.bralavia.component.umeng.share.callback.DefaultShareListener
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.ghs.base.dialog.CourseAdapter
import com.bralavia.ghs.course.adapter.PayResultChargesAdapter
import com.bralavia.ghs.course.data.model.PayResult
import com.bralavia.ghs.course.page.CourseBasePage
import com.bralavia.ghs.home.R

class CoursePayResultActivity : CourseBasePage<CoursePayResultViewModel>(){

    /**
     * These lateinit views are assigned in bindView. initView and the observer use them, so
     * bindView must have run first.
     */
    private lateinit var mPayResultList: ListView
    private lateinit var mBtnGoOrderList: ShapeButton
    private lateinit var mBtnShare: ShapeButton
    private lateinit var mRecommendView: View
    private lateinit var mRecommendList: RecyclerView

    private lateinit var mChargesAdapter: PayResultChargesAdapter
    private lateinit var mRecommendAdapter: CourseAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun bindView(rootView: View) {
        this.mPayResultList = findViewById(R.id.pay_result_list)
        this.mBtnGoOrderList = findViewById(R.id.btn_go_order_list)
        this.mBtnShare = findViewById(R.id.btn_share)
        this.mRecommendView = findViewById(R.id.lyt_recommend)
        this.mRecommendList = findViewById(R.id.recommend_list)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setTitle("支付结果")
        // The status layout is hidden, yet it still receives the footer view built below.
        getStatusLayout().setVisible(false)
        val okTextView = TextView(getContext())
        okTextView.text = "完成"
        okTextView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_01))
        okTextView.gravity = Gravity.CENTER_VERTICAL
        okTextView.setPadding(0, 0, DensityUtil.dp2px(16f), 0)
        okTextView.textSize = 17f
        getStatusLayout().setFooterView(okTextView)

        // The footer opens the order list and posts RESULT_OK right away, with no delay.
        okTextView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                EventBuses.postAction("refresh_order")
                Navigator.open("order/list")
                getViewModel()!!.messageHost.postResultCode(Activity.RESULT_OK)
            }
        })

        mChargesAdapter = PayResultChargesAdapter(this)
        mPayResultList.adapter = mChargesAdapter
        mRecommendList.layoutManager = LinearLayoutManager(getContext())
        mRecommendAdapter = CourseAdapter(this)
        mRecommendList.adapter = mRecommendAdapter

        // Opens the detail route with the ViewModel's orderId as a parameter. openIfValid is used,
        // while the footer uses open.
        mBtnGoOrderList.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                EventBuses.postAction("refresh_order")
                Navigator.openIfValid(RouteUrl.create("order/detail").put("orderId",getViewModel()!!.orderId).toString())
                // RESULT_OK is posted 800 ms after the navigation call, not immediately as in the
                // footer.
                ThreadUtils.postDelayed(Runnable {
                    getViewModel()!!.messageHost.postResultCode(Activity.RESULT_OK)
                },800)
            }

        })
    }

    override fun observeViewModel() {
        getViewModel()!!.payResultLiveData.observe(this, object : Observer<PayResult> {
            override fun onChanged(coursePayResult: PayResult?) {
                if (coursePayResult != null) {
                    // When shareInfo is null, no click listener is attached to the share button in
                    // this code.
                    if (coursePayResult.shareInfo != null) {
                        // The config is built once per published result and captured by the click
                        // listener. A later result with share info replaces the listener.
                        val shareConfig = ShareConfig.newBuilder()
                                .channels(coursePayResult.shareInfo.shareChannels)
                                .title(coursePayResult.shareInfo.shareTitle)
                                .text(coursePayResult.shareInfo.shareContent)
                                .url(coursePayResult.shareInfo.shareLink)
                                .imageUrl(coursePayResult.shareInfo.shareImg)
                                .build()
                        mBtnShare.setOnClickListener(object : ThrottledClickListener() {
                            override fun onThrottledClick(view: View) {
                                ShareHelper.showShareDialog(getActivity(), shareConfig, DefaultShareListener())
                            }
                        })
                    }

                    // The charges list is replaced only when it has items. A null or empty list
                    // keeps the previous items.
                    if (coursePayResult.payResultList != null && coursePayResult.payResultList.size > 0) {
                        mChargesAdapter.items = coursePayResult.payResultList
                    }

                    // The whole recommend section is shown only when there is at least one item.
                    // Otherwise it is set to GONE, not INVISIBLE, so it takes no space.
                    if (coursePayResult.recommendList != null && coursePayResult.recommendList.size > 0) {
                        mRecommendView.setVisibility(View.VISIBLE)
                        mRecommendAdapter.replaceAll(coursePayResult.recommendList)
                    } else {
                        mRecommendView.setVisibility(View.GONE)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called after super, so ShareHelper receives every result this activity gets.
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases ShareHelper for this activity once the base teardown has run.
        ShareHelper.release2(this)
    }

    // Back navigation is disabled on the result page
    override fun onBackPressed() {
    }
}
