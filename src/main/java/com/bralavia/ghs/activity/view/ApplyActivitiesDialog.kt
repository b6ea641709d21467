/*
 * Shows a bottom-anchored sign-up form for an activity, prefilled with the user's real name and
 * formatted phone, and swaps to a success panel once the view model reports a registration result.
 * ApplyDialogBuilder collects the phone and confirm callback, then build creates the fragment,
 * assigns itself as builder and shows it, so builder is set before initView reads it. Submitting
 * goes through ApplyActivitiesViewModel.submitApply, whose resultLiveData drives the success
 * state, and submitted records that state so closing afterwards still fires onConfirm.
 */
package com.bralavia.ghs.activity.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.eastwood.common.mis.MisService
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.ScreenUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.page.BaseFragment
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.ghs.global.data.AppConfigProvider
import com.bralavia.ghs.home.R
import com.bralavia.view.EditTextWithDelete

/**
 * 活动报名弹框
 */
class ApplyActivitiesDialog : BaseFragment<ApplyActivitiesViewModel>() {

    private lateinit var mCloseView: ImageView
    private lateinit var mDialogTitle: TextView
    private lateinit var mAddInfoView: View
    private lateinit var mEdName: EditTextWithDelete
    private lateinit var mTvPhone: TextView
    private lateinit var mBtnSubmit: ShapeButton
    private lateinit var mSuccessView: View
    private lateinit var mContent: TextView
    private lateinit var mGzhTv: TextView
    private lateinit var mOpneWx: ShapeButton
    /**
     * Must be assigned before any click handler runs; build sets it ahead of showPage, and reading
     * it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var builder: ApplyActivitiesDialog.ApplyDialogBuilder;
    /**
     * The formatted phone is kept so the success panel shows the same text as the form.
     */
    private var phone: String? = null
    /**
     * Set only by the result observer, and it decides whether closing counts as a confirmation.
     */
    private var submitted = false

    override fun getLayoutId(): Int {
        return R.layout.dialog_apply
    }

    override fun bindView(rootView: View) {
        mCloseView = findViewById<ImageView>(R.id.iv_close)
        mDialogTitle = findViewById<TextView>(R.id.dialog_title)
        mAddInfoView = findViewById(R.id.view_add_info)
        mEdName = findViewById<EditTextWithDelete>(R.id.ed_user_name)
        mTvPhone = findViewById<TextView>(R.id.tv_user_phone)
        mBtnSubmit = findViewById<ShapeButton>(R.id.btn_submit)
        mSuccessView = findViewById(R.id.view_result)
        mContent = findViewById<TextView>(R.id.tv_name_phone)
        mGzhTv = findViewById<TextView>(R.id.tv_gzh_desc)
        mOpneWx = findViewById<ShapeButton>(R.id.open_wx)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        mCloseView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                // Closing after a successful submit still reports onConfirm, so the caller learns
                // of the sign-up even if WeChat is never opened, while closing before submitting
                // only dismisses.
                if (submitted) {
                    builder.callback?.onConfirm()
                }
                dismiss()
            }
        })

        mBtnSubmit.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                // The non-null assertion throws if getViewModel returns null; the builder's phone
                // value goes in as the first argument and the entered name as the second, where
                // validation happens.
                val model = getViewModel()!!
                model.submitApply(builder.phone, mEdName.getTextValue())
            }
        })

        //默认填充用户名和手机号
        val userInfo = UserHelper.getInstance().userCenter.realName
        if (StringUtil.isNotEmpty(userInfo)) {
            mEdName.setText(userInfo)
        }
        // The account phone is passed through insertSpaces with the positions 3, 7 and 11 for
        // display, and the same string is reused on the success panel.
        phone =
            AppUtils.insertSpaces(UserHelper.getInstance().phone, 3, 7, 11)

        mTvPhone.setText(phone)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Attributes change only when the dialog has a window, otherwise nothing is adjusted; the
        // dialog slides in from the bottom and spans the full screen width.
        dialog?.window?.let {
            val params = it.attributes
            params.windowAnimations = R.style.DialogBottomAnim  //设置dialog动画
            params.gravity = Gravity.BOTTOM
            params.width = ScreenUtil.getScreenWidth(context!!)
        }
    }


    override fun observeViewModel() {
        val model = getViewModel()
        // Without a view model no observer is attached, and the form never switches to its success
        // state.
        model?.let {
            model.resultLiveData.observe(this, object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    // Any emitted value, including a null data string, counts as success, because
                    // the payload itself is never read.
                    submitted = true
                    mDialogTitle.visibility = View.GONE
                    mAddInfoView.visibility = View.GONE
                    mSuccessView.visibility = View.VISIBLE

                    //提示文案
                    mGzhTv.setText(
                        String.format(
                            "关注「%s」公众号\n我们将在活动开始前提醒你",
                            MisService.getService(AppConfigProvider::class.java).getOfficialAccountName()
                        )
                    )
                    mContent.setText(String.format("%s %s", mEdName.getTextValue(), phone))

                    // The WeChat button gets its listener from this class only after success, and
                    // that click both confirms and closes the dialog.
                    mOpneWx.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(view: View) {
                            AppUtils.openWeChat(activity)
                            builder.callback?.onConfirm()
                            dismiss()
                        }
                    })

                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ApplyDialogBuilder {

        private var activity: FragmentActivity

        var phone: String? = null
        var callback: ApplyActivitiesDialog.ApplyDialogCallback? = null

        constructor(mActivity: FragmentActivity) {
            activity = mActivity
        }

        /**
         * Each with-method stores its value and returns the same builder for chaining; a callback
         * left unset stays null, so no onConfirm is delivered.
         */
        open fun withPhone(phone: String?): ApplyActivitiesDialog.ApplyDialogBuilder {
            this.phone = phone
            return this
        }

        open fun withCallback(callBack: ApplyActivitiesDialog.ApplyDialogCallback): ApplyActivitiesDialog.ApplyDialogBuilder {
            this.callback = callBack
            return this
        }

        /**
         * Creates and shows the dialog in one step against the stored activity; calling it twice
         * shows two dialogs sharing this builder.
         */
        open fun build(): ApplyActivitiesDialog {
            val dialog = ApplyActivitiesDialog()
            dialog.builder = this
            dialog.showPage(activity)
            return dialog
        }
    }

    interface ApplyDialogCallback {
        fun onConfirm()
    }

    companion object {
        fun newBuilder(activity: FragmentActivity): ApplyActivitiesDialog.ApplyDialogBuilder {
            return ApplyActivitiesDialog.ApplyDialogBuilder(activity)
        }
    }
}
