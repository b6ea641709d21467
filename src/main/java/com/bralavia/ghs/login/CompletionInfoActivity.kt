/*
 * Collects a new user's gender, nickname and optional spread ID, prefilling what it can from the
 * saved third-party sign-in info, and hands the submission to CompletionInfoViewModel. initView
 * attaches one throttled click listener to the two gender rows and to the next, skip and scan
 * views, and then runs the prefill. Next calls submitInfo and skip calls onInfoCompleted. The view
 * model answers through personasEvent, which opens the personas page and then finishes this one
 * with RESULT_OK, or through ruleSkipEvent, which only logs a tracking event. The gender field is
 * written both by the prefill step and by gender taps, and its current value is what gets
 * submitted.
 */
package com.bralavia.ghs.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.miretor.stl.glide.ImageOptions
import com.miretor.stl.ui.layout.TextWatcherAdapter
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.KeyboardUtil
import com.miretor.stl.util.StringUtil
import com.miretor.btl.image.ImageLoader
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteUrl
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.component.umeng.auth.ThirdAuthLogin
import com.bralavia.view.EditTextWithDelete

/**
 * 新用户基本信息填写页面
 */
class CompletionInfoActivity : BaseActivity<CompletionInfoViewModel>() {

    private lateinit var mViewBoySelect: RelativeLayout
    private lateinit var mIvBoySelectedTag: ImageView
    private lateinit var mViewGirlSelect: RelativeLayout
    private lateinit var mIvGirlSelectedTag: ImageView
    private lateinit var mEvNick: EditTextWithDelete
    private lateinit var mNickLine: View
    private lateinit var mEvSpreadId: EditTextWithDelete
    private lateinit var mRecommendLine: View
    private lateinit var mBtnNext: ShapeButton
    private lateinit var mSkip: View
    private lateinit var mIvBoy: ImageView
    private lateinit var mTvGender: TextView
    private lateinit var mScanSpreadId: ImageButton

    /**
     * Submitted as it stands, so it stays "男" unless a girl tap or a prefilled auth gender of "女"
     * changes it.
     */
    private var gender = "男"

    override fun getPageName2(): String {
        return "login"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_completion_info
    }

    override fun bindView(rootView: View) {
        mViewBoySelect = findViewById(R.id.view_boy_select)
        mIvBoySelectedTag = findViewById(R.id.iv_boy_selected_tag)
        mViewGirlSelect = findViewById(R.id.view_girl_select)
        mIvGirlSelectedTag = findViewById(R.id.iv_girl_selected_tag)
        mEvNick = findViewById(R.id.ev_nick)
        mNickLine = findViewById(R.id.nick_line)
        mEvSpreadId = findViewById(R.id.ev_spread_id)
        mRecommendLine = findViewById(R.id.recommend_line)
        mBtnNext = findViewById(R.id.btn_next)
        mIvBoy = findViewById(R.id.iv_boy)
        mTvGender = findViewById(R.id.tv_gender)
        mSkip = findViewById(R.id.tv_skip)
        mScanSpreadId = findViewById(R.id.ib_scan_spread)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        getStatusLayout().setVisible(false)
        mViewBoySelect.setOnClickListener(clickListener)
        mViewGirlSelect.setOnClickListener(clickListener)
        mBtnNext.setOnClickListener(clickListener)
        mSkip.setOnClickListener(clickListener)
        mScanSpreadId.setOnClickListener(clickListener)

        mEvNick.setOnNewFocusChange(object : EditTextWithDelete.OnNewFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    mNickLine.setBackgroundResource(R.color.color_01)
                } else {
                    mNickLine.setBackgroundResource(R.color.color_11)
                }
            }
        })
        mEvSpreadId.setOnNewFocusChange(object : EditTextWithDelete.OnNewFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    mRecommendLine.setBackgroundResource(R.color.color_01)
                } else {
                    mRecommendLine.setBackgroundResource(R.color.color_11)
                }
            }
        })
        // This is registered before startNetworkListener runs, so a nickname prefilled there
        // through setText also triggers this check on the next button.
        mEvNick.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                AppUtils.setButtonEnabledIfFilled(mBtnNext, mEvNick)
            }
        })
        startNetworkListener()

        KeyboardUtil.showSoftInput(this, mEvNick)

        //查看支持跳过
        val userInfo = UserHelper.getInstance().userInfo
        // The cached spreadIdSkip flag decides whether skip is offered at all; skip calls
        // onInfoCompleted without sending anything.
        if (userInfo.spreadIdSkip) {
            mSkip.visibility = View.VISIBLE
        } else {
            mSkip.visibility = View.GONE
        }

    }

    // 用第三方登录信息预填昵称、头像和性别
    private fun startNetworkListener() {
        // The local gender below shadows the field, which is why the field is written as
        // this.gender.
        val loginInfo = ThirdAuthLogin.getInstance().getSavedAuthInfo()
        val nick = loginInfo.name
        val iconUrl = loginInfo.iconUrl
        val gender = loginInfo.gender
        if (StringUtil.isNotEmpty(nick)) {
            mEvNick.setText(nick)
            // Puts the cursor at the end of the prefilled nickname; the !! holds because
            // isNotEmpty was checked just above.
            mEvNick.setSelection(nick!!.length)
        }
        // The girl option is shown only when the auth info has neither a nickname nor a gender. If
        // either one is present, the boy row becomes a fixed avatar card and gender comes from the
        // auth info rather than from taps.
        if (!StringUtil.isNotEmpty(nick) && !StringUtil.isNotEmpty(gender)) {
            mViewGirlSelect.visibility = View.VISIBLE
        } else {
            // Rounds the avatar to 35dp corners and sets a placeholder image for the avatar view.
            var options = ImageOptions
                .obtain()
                .setCornerRadius(DensityUtil.dp2px(35f))
                .setPlaceholder(R.drawable.ic_image_default)
            ImageLoader.displayWithOption(mIvBoy, iconUrl, options)
            mViewGirlSelect.visibility = View.GONE
            mIvBoySelectedTag.visibility = View.GONE
            // Made unclickable so a tap cannot reset gender to "男" over the prefilled value.
            mViewBoySelect.isClickable = false

            // Only an exact "女" gives label 狮妹 and gender "女". Any other value, including an empty
            // one, gives 狮弟 and "男".
            if (StringUtil.isNotEmpty(gender) && StringUtil.isEqual(gender, "女")) {
                mTvGender.text = "狮妹"
                this.gender = "女"
            } else {
                mTvGender.text = "狮弟"
                this.gender = "男"
            }
        }
    }

    override fun observeViewModel() {
        // Runs each time personasEvent is posted. The personas page's result is ignored: once it
        // returns, this page always sets RESULT_OK and finishes, whatever the result code.
        getViewModel()?.personasEvent?.observe(this, Observer<Boolean> {
            Navigator.openWithCallback(
                getActivity(),
                RouteUrl.toUrl("personas/show"),
                object : RouteCallbackAdapter<CompletionInfoActivity>() {
                    override fun onResult(
                        requestActivity: CompletionInfoActivity,
                        requestCode: Int,
                        resultCode: Int,
                        result: Intent?
                    ) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
        })
        getViewModel()?.ruleSkipEvent?.observe(this, Observer<Boolean> {
            // Only a true value is tracked.
            if (it == true) {
                mPageTrack.trackEvent("EventBiz_PersonasBusiness_RuleSkip")
            }
        })
    }

    /**
     * Initialized when the activity is constructed, so it already exists when initView attaches
     * it. Each branch matches the clicked view by comparing it against the bound fields.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View) {
            if (view == mViewBoySelect) {
                mIvBoySelectedTag.visibility = View.VISIBLE
                mIvGirlSelectedTag.visibility = View.GONE
                gender = "男"
            } else if (view == mViewGirlSelect) {
                mIvBoySelectedTag.visibility = View.GONE
                mIvGirlSelectedTag.visibility = View.VISIBLE
                gender = "女"
            } else if (view == mBtnNext) {
                // Sends the current field values; gender is whatever the last tap or the prefill
                // left.
                getViewModel()?.submitInfo(
                    gender,
                    mEvNick.getTextValue(),
                    mEvSpreadId.getTextValue()
                )
            } else if (view == mSkip) {
                // Skips the update request, so the next step depends only on the UserHelper state
                // that onInfoCompleted reads.
                getViewModel()?.onInfoCompleted()
            } else if (view == mScanSpreadId) {
                scanQrForSpreadId()
            }
        }
    }

    /**
     * Because super is not called, the back key does not close the page, and leaving requires next
     * or skip.
     */
    override fun onBackPressed() {
        //do nothing
    }

    private fun scanQrForSpreadId() {
        Navigator.openWithCallback(
            getActivity(),
            RouteUrl.create("scanner/showscan").toString(),
            object : RouteCallbackAdapter<CompletionInfoActivity>() {
                override fun onResult(
                    requestActivity: CompletionInfoActivity,
                    requestCode: Int,
                    resultCode: Int,
                    result: Intent?
                ) {
                    // A cancelled scan or a missing result returns silently. Only an empty scan
                    // text, a missing spreadid key or an empty spreadid value shows the message.
                    if (resultCode != Activity.RESULT_OK || result == null) {
                        return
                    }
                    val qr = result.getStringExtra("qrResult")
                    if (!StringUtil.isNotEmpty(qr)) {
                        getMessageSink().showMessage("没识别出推荐码哦")
                        return
                    }
                    // For example, if the parsed map holds spreadid → "A12", the field shows A12
                    // with the cursor after its 3 characters.
                    val paramsMap = AppUtils.parseQueryParams(qr)
                    if (paramsMap.containsKey("spreadid")) {
                        val spId = paramsMap.get("spreadid")
                        if (StringUtil.isNotEmpty(spId)) {
                            mEvSpreadId.setText(spId)
                            mEvSpreadId.setSelection(spId!!.length)
                        } else {
                            getMessageSink().showMessage("没识别出推荐码哦")
                        }
                    } else {
                        getMessageSink().showMessage("没识别出推荐码哦")
                    }
                }
            })
    }
}
