/*
 * Shows the refund application form for an order: the refund amount, a reason picked from a bottom
 * list, an explanation and a phone number. The text watchers and the reason picker call
 * startNetworkListener after every change to decide whether the submit button is enabled. The
 * throttled submit click passes the three values to RefundViewModel.submitRefund. The view model's
 * refundMoney fills the amount text, and any submitSuccess emission shows a one-button dialog that
 * returns RESULT_OK and closes the screen.
 */
package com.bralavia.ghs.order

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.miretor.btl.page.Dismissible
import com.miretor.stl.ui.layout.TextWatcherAdapter
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.dialog.BottomListDialog
import com.bralavia.component.page.dialog.DialogHelper
import com.bralavia.component.page.dialog.DialogOptions
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.ghs.trade.R
import com.bralavia.view.EditTextWithDelete

class RefundActivity : BaseActivity<RefundViewModel>() {

    private lateinit var tvRefundMoney: TextView
    private lateinit var tvRefundReason: TextView
    private lateinit var etRefundExplain: EditTextWithDelete
    private lateinit var etPhone: EditTextWithDelete
    private lateinit var btnSubmit: ShapeButton
    private lateinit var viewRefundReason: View

    override fun getLayoutId(): Int {
        return R.layout.activity_refund
    }

    override fun bindView(rootView: View) {
        tvRefundMoney=findViewById(R.id.refund_money)
        tvRefundReason=findViewById(R.id.tv_refund_reason)
        etRefundExplain=findViewById(R.id.et_refund_explain)
        etPhone=findViewById(R.id.et_phone)
        btnSubmit=findViewById(R.id.btn_submit)
        viewRefundReason=findViewById(R.id.view_refund_reason)

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setTitle("申请退款")

        // 初始化提交按钮的可用状态（监听多个TextView）
        AppUtils.setButtonEnabledIfFilled(btnSubmit, tvRefundReason, etRefundExplain, etPhone)

        // 控制“退款说明”最小字数（大于 3 字）及电话号码格式校验
        etPhone.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // 刷新提交按钮状态
                startNetworkListener()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // 格式化手机号显示样式（3-4-4 分组）
                AppUtils.formatInputWithGaps(etPhone, s, count, 3, 7, 11)
            }
        })

        // 退款说明监听，控制提交按钮状态
        etRefundExplain.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                startNetworkListener()
            }
        })

        // 提交按钮点击逻辑（限制频繁点击）
        btnSubmit.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                // 提交退款申请，调用 ViewModel 的方法
                viewModel?.submitRefund(
                    tvRefundReason.text.toString(),
                    etRefundExplain.getTextValue(),
                    etPhone.getTextValue()
                )
            }
        })

        // 点击退款原因区域，弹出单选列表
        viewRefundReason.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                // 如果没有原因列表数据，直接返回
                if (viewModel?.reasons.isNullOrEmpty()) {
                    return
                }

                // 当前选中原因索引（若存在）用于弹窗默认高亮
                val currentIndex = viewModel?.reasons!!.indexOf(tvRefundReason.text.toString())

                // 弹出单选对话框，选择退款原因
                DialogHelper.showSelectableListDialog(activity, currentIndex, viewModel?.reasons!!,
                    object : BottomListDialog.ItemClickListener {
                        override fun onItemSelected(
                            dialog: Dismissible,
                            position: Int,
                            text: String,
                        ) {
                            // 用户选择后，更新 UI 显示，并刷新提交按钮状态
                            tvRefundReason.text=text
                            // The reason view has no text watcher, so validation must be re-run by
                            // hand after its text is set here.
                            startNetworkListener()
                        }
                    }
                )
            }
        })
    }

    /**
     * 检查表单是否满足提交条件并设置按钮状态
     */
    private fun startNetworkListener() {
        // 校验说明字数 > 3 且手机号满足条件 则按各项填写情况刷新提交按钮
        if (etRefundExplain.getTextValue().length > 3
            && etPhone.getTextValue().length == 11
        ) {
            // Example: a 4-character explanation and an 11-character phone reach this call, which
            // still receives the reason view so that all three fields are considered; a
            // 3-character explanation or a 10-character phone disables the button directly.
            AppUtils.setButtonEnabledIfFilled(btnSubmit, tvRefundReason, etRefundExplain, etPhone)
        } else {
            // 不满足条件则禁用提交按钮
            btnSubmit.isEnabled=false
        }
    }

    override fun observeViewModel() {
       viewModel?.refundMoney?.observe(this,object : Observer<String> {
           override fun onChanged(t: String?) {
               tvRefundMoney.text=t
           }

       })

       viewModel?.submitSuccess?.observe(this,object : Observer<Boolean> {
           // The emitted value is not checked, so any emission, including null, opens the dialog.
           override fun onChanged(t: Boolean?) {
            // 构造自定义操作按钮
            val btnKnow: DialogOptions.DialogButton = object : DialogOptions.CopyAction("知道了") {
                override fun onClick(dialog: Dismissible): Boolean {
                  // The result is set before finish so that the calling screen receives RESULT_OK
                  // when this one closes.
                  setResult(Activity.RESULT_OK)
                   finish()
                    return super.onClick(dialog)
                }
            }

            // 弹出居中对齐内容弹窗（只显示一个按钮）
            DialogHelper.showContentDialogAligned(
                activity,
                "退款申请已提交\n客服将尽快联系你进行退款",
                Gravity.CENTER,
                btnKnow
            )
           }

       })
    }

    override fun getPageName2(): String {
        return "order"
    }


}
