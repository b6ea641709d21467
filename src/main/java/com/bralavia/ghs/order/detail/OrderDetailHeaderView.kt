/*
 * Shows an order's status header and, depending on evaluateStatus, an evaluation button. bind sets
 * the status and tips text and picks one of two backgrounds by whether evaluateStatus is empty. It
 * then wires the button to build an EvaluateDialog either for submitting (WAITEVALUATE) or for
 * viewing (HASEVALUATE). After a submit, the dialog's callback forwards to the
 * OnRefreshDetailListener set through setOnRefreshDetailListener, so that listener must be
 * registered for a refresh to reach the caller.
 */
package com.bralavia.ghs.order.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.StringUtil
import com.bralavia.ghs.base.dialog.BaseItemView
import com.bralavia.ghs.order.EvaluateDialog
import com.bralavia.ghs.order.data.model.OrderDetailHeader
import com.bralavia.ghs.trade.R

class OrderDetailHeaderView : BaseItemView<OrderDetailHeader> {

    private lateinit var mRootHeader: View
    private lateinit var mTvOrderStatus: TextView
    private lateinit var mTvOrderTips: TextView
    private lateinit var mBtnEvaluate: ShapeButton
    private var refreshListener: OnRefreshDetailListener? = null

    private val waitEvaluateStatus = "WAITEVALUATE"// 待评价
    private val hasEvaluateStatus = "HASEVALUATE"// 已评价

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun getRootLayoutId(): Int {
        return R.layout.view_detail_header
    }

    override fun initView(rootView: View) {
        mRootHeader = findViewById(R.id.view_root_header)
        mTvOrderStatus = findViewById(R.id.tv_order_status)
        mTvOrderTips = findViewById(R.id.tv_order_tips)
        mBtnEvaluate = findViewById(R.id.btn_evaluate)
    }

    override fun bind(header: OrderDetailHeader?): BaseItemView<*> {
        header?.let {
            mTvOrderStatus.text = it.status
            mTvOrderTips.text = it.tips
            // Any non-empty evaluateStatus selects order_bg2, even a value other than the two
            // known ones.
            if (StringUtil.isNotEmpty(it.evaluateStatus)) {
                mRootHeader.setBackgroundResource(R.drawable.order_bg2)
            } else {
                mRootHeader.setBackgroundResource(R.drawable.order_bg1)
            }

            // For an order awaiting evaluation, the dialog is non-cancelable and carries a submit
            // listener. orderId is force-unwrapped, so a null orderId throws when the button is
            // clicked.
            if (StringUtil.isEqual(waitEvaluateStatus, it.evaluateStatus)) {
                mBtnEvaluate.visibility = View.VISIBLE
                mBtnEvaluate.text = "立即评价 >"
                mBtnEvaluate.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View) {
                        // Clicks do nothing while evaluateList is null. The check reads the header
                        // captured at bind time, so it sees the data as of that bind.
                        if (it.evaluateList == null) {
                            return
                        }
                        EvaluateDialog.createBuilder(context as FragmentActivity)
                                .withCancelable(false)
                                .withOrderId(it.orderId!!)
                                .withEvaluateList(it.evaluateList!!)
                                .withListener(object : EvaluateDialog.OnSubmitResultListener {
                                    override fun onSubmitResult() {
                                        // refreshListener is read when the submit result arrives,
                                        // not when bind ran, so a listener set after bind is still
                                        // used. If none is set, the result is dropped.
                                        val listener1 = refreshListener
                                        listener1?.onRefresh()
                                    }
                                })
                                .build()
                    }
                })
            } else if (StringUtil.isEqual(hasEvaluateStatus, it.evaluateStatus)) {
                setHasEvaluate(it)
            }
        }
        return this
    }

    /**
     * Unlike the pending case, the dialog here is cancelable and has no submit listener, so
     * viewing an existing evaluation never triggers a refresh.
     */
    private fun setHasEvaluate(header: OrderDetailHeader) {
        mBtnEvaluate.visibility = View.VISIBLE
        mBtnEvaluate.text = "我的评价 >"

        mBtnEvaluate.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                if (header.evaluateList == null) {
                    return
                }
                EvaluateDialog.createBuilder(context as FragmentActivity)
                        .withOrderId(header.orderId!!)
                        .withCancelable(true)
                        .withEvaluateList(header.evaluateList!!)
                        .build()
            }
        })
    }

    fun setOnRefreshDetailListener(onRefreshDetailListener: OnRefreshDetailListener) {
        refreshListener = onRefreshDetailListener
    }

    interface OnRefreshDetailListener {

        fun onRefresh()
    }
}
