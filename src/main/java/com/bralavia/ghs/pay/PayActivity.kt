/*
 * Checkout screen that shows the amount, a countdown until the order expires and a list of payment
 * methods. Its pay button calls PayViewModel.payOrder. Everything is driven by the PayPageInfo the
 * view model loads: each emission refills the list, restarts the countdown and rebinds the pay
 * button. Event names that the view model pushes through eventLiveData are reported with the order
 * ID by trackEvent. Leaving the page goes through a confirmation dialog.
 */
package com.bralavia.ghs.pay

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.iwgang.countdownview.CountdownView
import com.miretor.btl.page.Dismissible
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.dialog.DialogHelper
import com.bralavia.component.page.dialog.DialogOptions
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.ghs.pay.data.model.PayPageInfo
import com.bralavia.ghs.pay.method.PayMethodAdapter
import com.bralavia.ghs.trade.R

/**
 * 支付收银页
 */
class PayActivity : BaseActivity<PayViewModel>() {
    private lateinit var tvPayMoney: TextView
    private lateinit var tvTimeCount: CountdownView
    private lateinit var payMethodList: ListView
    private lateinit var btnPay: ShapeButton

    private lateinit var payMethodAdapter: PayMethodAdapter

    @Override
    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    @Override
    override fun bindView(rootView: View) {
        tvPayMoney = findViewById(R.id.tv_pay_money)
        tvTimeCount = findViewById(R.id.view_count_down)
        payMethodList = findViewById(R.id.pay_method_list)
        btnPay = findViewById(R.id.btn_pay)
    }

    @Override
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setTitle("示例收银台")
        payMethodAdapter = PayMethodAdapter(this)
        payMethodList.adapter = payMethodAdapter
    }

    @Override
    override fun observeViewModel() {
        viewModel?.payPageInfo?.observe(this, object : Observer<PayPageInfo> {
            @Override
            override fun onChanged(t: PayPageInfo?) {
                // An emission without data or without a method list changes nothing, so the page
                // keeps what it showed before.
                if (t != null) {
                    if (t.payMethodList != null) {
                        // The amount is the RMB symbol string followed by payMoney as formatted by
                        // AppUtils.formatCentsToYuan.
                        tvPayMoney.setText(
                            String.format(
                                "%s%s",
                                UICompatUtils.getString(this@PayActivity, R.string.str_rmb),
                                AppUtils.formatCentsToYuan(t.payMoney)
                            )
                        )
                        payMethodAdapter.replaceAll(t.payMethodList)
                        // When the countdown ends, the pay button is disabled and relabelled, so
                        // an expired order cannot be submitted from this page.
                        tvTimeCount.start(t.orderValidTime)
                        tvTimeCount.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
                            @Override
                            override fun onEnd(cv: CountdownView) {
                                btnPay.setEnabled(false)
                                btnPay.setText("订单已过期")
                            }
                        })
                        // The listener captures this emission's t, so the selected index is
                        // resolved against the same list that was just put into the adapter.
                        btnPay.setOnClickListener(object : ThrottledClickListener() {
                            @Override
                            override fun onThrottledClick(v: View) {
                                trackEvent("EventBiz_Payment_ClickPay")
                                val selectedPosition = payMethodAdapter.selectedPosition
                                // A selectedPosition of -1 means nothing is chosen. Payment is
                                // requested only when a method is chosen and both the order ID and
                                // the method code are non-empty. Otherwise the user is asked to
                                // pick a method.
                                val payMethod = if (selectedPosition != -1) t.payMethodList!![selectedPosition] else null
                                if (payMethod != null && StringUtil.isNotEmpty(t.orderId) && StringUtil.isNotEmpty(payMethod.code)) {
                                    viewModel?.payOrder(t.orderId!!, payMethod.code!!)
                                } else {
                                    getMessageSink().showMessage("请选择支付方式")
                                }
                            }
                        })
                    }
                }
            }
        })
        // Payment progress events are raised in the view model and reported here, where the page
        // tracker is available.
        viewModel?.eventLiveData?.observe(this, object : Observer<String> {
            @Override
            override fun onChanged(t: String) {
                trackEvent(t)
            }
        })
    }

    @Override
    override fun onBackPressed() {
        // Back does not leave the page directly. Only the "放弃" action posts a cancelled result
        // through messageHost, while "再想想" gets no handler of its own.
        DialogHelper.showContentDialogAligned(
            this,
            "确定放弃支付吗？",
            Gravity.CENTER,
            object : DialogOptions.CopyAction("放弃") {
                @Override
                override fun onClick(dialog: Dismissible): Boolean {
                    trackEvent("EventBiz_Payment_Cancel")
                    viewModel?.messageHost?.postResultCode(Activity.RESULT_CANCELED)
                    return super.onClick(dialog)
                }
            }, DialogOptions.CopyAction("再想想")
        )
    }

    /**
     * 上报追踪事件
     *
     * @param eventId 事件名称
     */
    private fun trackEvent(eventId: String) {
        // Events are reported only when the view model has a non-empty order ID, which is sent as
        // the orderId parameter.
        val vm = viewModel
        if (StringUtil.isNotEmpty(vm!!.orderId)) {
            val requestParams = HashMap<String, Any>()
            requestParams["orderId"] = vm.orderId
            mPageTrack.trackEvent(eventId, requestParams)
        }
    }

    @Override
    override fun getPageName2(): String {
        return "pay"
    }
}
