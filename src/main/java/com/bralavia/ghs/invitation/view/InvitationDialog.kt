/*
 * Shows a non-cancelable page with a shop address, a consultation time and a fixed check-in hint,
 * and reports confirmation through a callback. Callers get a Builder from newBuilder(activity),
 * set values with the with… methods, and createDialog() attaches that Builder to a new
 * InvitationDialog and shows it. initView reads the Builder's fields to fill the texts. The OK
 * button calls the Callback, if one was set, and then dismisses the dialog.
 */
package com.bralavia.ghs.invitation.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.BaseFragment
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.home.R

/**
 * 描述：邀请弹窗
 */
class InvitationDialog : BaseFragment<BizViewModel>() {

    companion object {
        fun newBuilder(activity: FragmentActivity): Builder {
            return Builder(activity)
        }
    }

    /**
     * Set only by Builder.createDialog; initView reads shopAddress and invitationTime from it when
     * filling the two labels.
     */
    private var builder: Builder? = null
    private var callback: Callback? = null
    private lateinit var shopAddressView: TextView
    private lateinit var invitationTimeView: TextView
    private lateinit var descView: TextView
    private lateinit var okButton: ShapeButton

    override fun getLayoutId(): Int {
        return R.layout.dialog_invitation
    }

    override fun bindView(rootView: View) {
        shopAddressView = findViewById(R.id.tv_shop_address)
        invitationTimeView = findViewById(R.id.tv_invitation_time)
        descView = findViewById(R.id.tv_desc)
        okButton = findViewById(R.id.btn_ok)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        // The callback runs before dismiss(); when setCallback was never called, OK only
        // dismisses.
        okButton.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                callback?.onResult()
                dismiss()
            }
        })

        shopAddressView.text = String.format(
            "门店地址：%s",
            builder?.shopAddress
        )

        invitationTimeView.text = String.format(
            "咨询时间：%s",
            builder?.invitationTime
        )

        val text: String = HtmlUtil.colorText(
            "请扫码门店内二维码签到取号",
            "#333333",
            true
        )

        // colorText returns markup, so the sentence goes through HtmlUtil.fromHtml rather than
        // being set as plain text.
        val htmlText =
            String.format("到店后，%s，以便咨询师更快接待您", text)

        // The coloured phrase from colorText sits inside the surrounding sentence, so the whole
        // string is parsed together and only that phrase carries its own colour.
        descView.text = HtmlUtil.fromHtml(htmlText)
    }

    override fun observeViewModel() {

    }

    /**
     * Told when the booking is confirmed with OK.
     */
    fun setCallback(callback: Callback) {
        // Only one callback is kept; a later call replaces the earlier one.
        this.callback = callback
    }

    abstract class Callback {
        abstract fun onResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Builder constructor(private val activity: FragmentActivity) {
        /**
         * Both fields stay null unless their with… method is called before createDialog.
         */
        var shopAddress: String? = null
        var invitationTime: String? = null

        fun withShopAddress(shopAddress: String): Builder {
            this.shopAddress = shopAddress
            return this
        }

        fun withInvitationTime(invitationTime: String): Builder {
            this.invitationTime = invitationTime
            return this
        }

        fun createDialog(): InvitationDialog {
            val dialog = InvitationDialog()
            // Attached before showPage(activity), so the builder is already in place when the
            // dialog sets up its view.
            dialog.builder = this
            dialog.showPage(activity)
            // Set after showing, on the instance that is returned to the caller.
            dialog.isCancelable = false
            return dialog
        }
    }

}
