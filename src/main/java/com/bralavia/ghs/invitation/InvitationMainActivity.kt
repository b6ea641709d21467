/*
 * Collects a booking for a store visit (name, store, date and time, and a message), hands it to
 * InvitationMainViewModel, and shows a confirmation dialog when the view model reports success.
 * The view model owns the store list, the selected store id and the separate date and time parts.
 * The activity only shows the chosen store and time as text. A store must be picked before a time,
 * because the date dialog is built with the store id. Changing either selection enables the submit
 * button again, and the button is disabled and relabelled once the confirmation dialog's callback
 * runs.
 */
package com.bralavia.ghs.invitation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.StringUtil
import com.bralavia.component.page.BaseActivity
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.global.data.Poi
import com.bralavia.ghs.home.R
import com.bralavia.ghs.invitation.view.DateChooseDialog
import com.bralavia.ghs.invitation.view.InvitationDialog
import com.bralavia.view.BottomAddressDialog
import com.bralavia.view.EditTextWithDelete

class InvitationMainActivity : BaseActivity<InvitationMainViewModel>() {
    private lateinit var ivTop : ImageView
    private lateinit var mEdName : EditTextWithDelete
    private lateinit var mTvSelectShop : TextView
    private lateinit var mTvSelectTime : TextView
    private lateinit var mEdContent : EditTextWithDelete
    private lateinit var mBtnSubmit : ShapeButton

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation_main
    }

    override fun bindView(rootView: View) {
        ivTop = findViewById(R.id.iv_top)
        mEdName = findViewById(R.id.ed_name)
        mTvSelectShop = findViewById(R.id.tv_select_shop)
        mTvSelectTime = findViewById(R.id.tv_select_time)
        mEdContent = findViewById(R.id.ed_content)
        mBtnSubmit = findViewById(R.id.btn_submit)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setTitle("预约到店咨询")

        // One shared listener serves all three views and tells them apart by identity in
        // onThrottledClick.
        mTvSelectTime.setOnClickListener(clickListener)
        mBtnSubmit.setOnClickListener(clickListener)
        mTvSelectShop.setOnClickListener(clickListener)

        // Fills in the name from the user center when one is known and moves the cursor to its
        // end.
        val h: UserHelper = UserHelper.getInstance()
        val name = h.getUserCenter().realName
        if(StringUtil.isNotEmpty(name)){
            mEdName.setText(name)
            mEdName.setSelection(name.length)
        }

        findViewById<View>(R.id.jump_record).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                startActivity(Intent(getActivity(), InvitationRecordActivity::class.java))
            }

        })
    }

    /**
     * A property initialised at construction, so it already exists when initView registers it.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener(){
        override fun onThrottledClick(view: View) {
            if(view == mTvSelectTime){
                // A time cannot be chosen without a store, since the date dialog needs the store
                // id. This check also covers the !! on shopId below.
                if (StringUtil.isEmpty(getViewModel()?.shopId)) {
                    getMessageSink().showMessage("请先选择门店")
                    return
                }
                // bookingTime holds the server date, or the local date as a fallback, and the view
                // model keeps it non-null, so its !! cannot fail.
                DateChooseDialog.createBuilder(getActivity())
                    .withShopId(getViewModel()?.shopId!!)
                    .withServiceTime(getViewModel()?.bookingTime!!)
                    .withCallBack(object : DateChooseDialog.DateSelectCallback {
                        override fun onDateSelected(date: String, time: String) {
                            // Joins date and time with a single space; for example, date "D" and
                            // time "T" give "D T".
                            val dateTime: String = String.format("%s %s", date, time)
                            // A changed selection allows booking again
                            if (StringUtil.isNotEqual(mTvSelectTime.text.toString(), dateTime)) {
                                mBtnSubmit.isEnabled = true
                                mBtnSubmit.setText("立即预约")
                            }
                            // The view model keeps date and time as separate values. The combined
                            // string is only for display, and it is what the comparison above
                            // checks on the next pick.
                            mTvSelectTime.text = dateTime
                            getViewModel()?.date = date
                            getViewModel()?.time = time
                        }
                    })
                    .create()
            } else if(view == mTvSelectShop){
                // A missing or empty store list starts a reload and stops here. The user can tap
                // again once loadData2 has filled in shops.
                if (null == getViewModel()?.shops || getViewModel()?.shops!!.isEmpty()) {
                    getMessageSink().showMessage("门店信息初始失败,请稍后再试")
                    getViewModel()?.loadData2()
                    return
                }
                BottomAddressDialog.create(getActivity())
                    .setTitle("选择门店")
                    .setAddresses(mTvSelectShop.text.toString(), getViewModel()?.shops)
                    .setListener(object : BottomAddressDialog.OnAddressSelectedListener {
                        override fun onAddressSelected(address: Poi) {
                            // Same rule as the time picker: only choosing a different store
                            // enables submit again.
                            if (StringUtil.isNotEqual(
                                    mTvSelectShop.text.toString(),
                                    address.name
                                )
                            ) {
                                mBtnSubmit.isEnabled = true
                                mBtnSubmit.setText("立即预约")
                            }
                            mTvSelectShop.text = address.name
                            // Only the id goes to the view model. The name stays in the TextView
                            // and is read back from there for the confirmation dialog.
                            getViewModel()?.shopId = address.id
                        }
                    })
                    .build()
            } else if(view == mBtnSubmit){
                // All validation and error messages live in the view model; the activity only
                // passes in the two typed texts.
                getViewModel()?.submitBooking(
                    mEdName.getTextValue(),
                    mEdContent.getTextValue()
                )
            }
        }
    }

    override fun observeViewModel() {
        // In the code shown, submitState is set only after a successful submit. Each emission
        // opens a confirmation dialog with the store and time labels exactly as they appear on
        // screen.
        getViewModel()?.submitState?.observe(this, object: Observer<Boolean>{
            override fun onChanged(b: Boolean?) {

                InvitationDialog.newBuilder(getActivity())
                 .withInvitationTime(mTvSelectTime.text.toString())
                 .withShopAddress(mTvSelectShop.text.toString())
                 .createDialog()
                 .setCallback(object : InvitationDialog.Callback() {
                     override fun onResult() {
                         // Blocks a second submit of the same booking. A new store or time choice
                         // enables the button again.
                         mBtnSubmit.isEnabled = false
                         mBtnSubmit.setText("已预约")
                     }

                 })
            }

        })
    }

    override fun getPageName2(): String {
        return "invitation"
    }
}
