package com.bralavia.ghs.other

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.eastwood.common.mis.MisService
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.LabelItemView
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.router.Navigator
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.ChannelHelper
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.ghs.global.data.AppConfigProvider
import com.bralavia.ghs.mine.R

/**
 * 关于我们
 */
class AboutActivity : BaseActivity<BizViewModel>() {

    private lateinit var mTvVersion: TextView
    private lateinit var mTvChannel: TextView
    private lateinit var mLlAboutScore: LabelItemView
    private lateinit var mLlAboutServerPhone: LabelItemView
    private lateinit var mLlAboutWebsite: LabelItemView
    private lateinit var mLlAboutPublicAddress: LabelItemView
    private lateinit var mTvPrivacyAgreement: TextView
    /**
     * One listener instance serves all four clickable rows, which onThrottledClick tells apart by
     * reference.
     */
    private val clickListener: View.OnClickListener = OnClickHandler()
    /**
     * Nullable and looked up in initView; the website click handler asserts it is set by then.
     */
    private var misService: AppConfigProvider? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun bindView(rootView: View) {
        mTvVersion = findViewById(R.id.tv_version)
        mLlAboutScore = findViewById(R.id.ll_about_score)
        mLlAboutWebsite = findViewById(R.id.ll_about_website)
        mLlAboutPublicAddress = findViewById(R.id.ll_about_public_address)
        mTvChannel = findViewById(R.id.tv_channel)
        mTvPrivacyAgreement = findViewById(R.id.tv_privacy_agreement)
        mLlAboutServerPhone = findViewById(R.id.ll_about_server_phone)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        setTitle("关于我们")
        misService = MisService.getService(AppConfigProvider::class.java)
        mLlAboutScore.setOnClickListener(clickListener)
        mLlAboutWebsite.setOnClickListener(clickListener)
        mLlAboutPublicAddress.setOnClickListener(clickListener)
        mLlAboutServerPhone.setOnClickListener(clickListener)
        // The version name, read through the application context, fills the %s slot of the header
        // string.
        mTvVersion.setText(String.format("星禾课堂 %s", com.miretor.stl.util.AppUtils.getVersionName(AppContext.getContext())))
        val address: String? = misService?.address
        // When StringUtil.isEmpty reports the address empty, the row is hidden; otherwise the row
        // is shown with the address as its content.
        if (StringUtil.isEmpty(address)) {
            mLlAboutPublicAddress.setVisibility(View.GONE)
        } else {
            mLlAboutPublicAddress.setVisibility(View.VISIBLE)
            mLlAboutPublicAddress.setContent(misService?.address!!)
        }
        // Only the row's visibility is set here; the number itself is read again from the service
        // when the row is clicked.
        val serverPhone = misService?.hotline
        if (StringUtil.isEmpty(serverPhone)) {
            mLlAboutServerPhone.setVisibility(View.GONE)
        } else {
            mLlAboutServerPhone.setVisibility(View.VISIBLE)
        }
        // Each long press shows the channel label and refreshes its text from ChannelHelper;
        // returning false leaves the long click unconsumed.
        findViewById<View>(R.id.iv_logo).setOnLongClickListener(View.OnLongClickListener {
            if (mTvChannel.visibility == View.GONE) {
                mTvChannel.visibility = View.VISIBLE
            }
            mTvChannel.text = ChannelHelper.getChannel()
            false
        })
        val s = (MisService.getService(AppConfigProvider::class.java).copyright
                + " | " + MisService.getService(AppConfigProvider::class.java).icpNumber)
        HtmlUtil.setLinkText(mTvPrivacyAgreement, s, RouterLinkHandler, object : HtmlUtil.LinkStyler {
            // Tints link text with color_02.
            override fun updateDrawState(paint: TextPaint) {
                paint.color = resources.getColor(R.color.color_02)
            }
        })
    }

    override fun onContentReady() {

    }

    override fun getPageName2(): String {
        return "other"
    }

    private inner class OnClickHandler : ThrottledClickListener() {
        override fun onThrottledClick(view: View) {
            if (view === mLlAboutScore) {
                startNetworkListener()
            } else if (view === mLlAboutWebsite) {
                // The !! throws if the config service was not found in initView.
                Navigator.openIfValid(misService!!.website)
            } else if (view === mLlAboutPublicAddress) {
                AppUtils.openWeChat(activity)
            } else if (view === mLlAboutServerPhone) {
                // The hotline is read when the click happens, so it is null if the service was not
                // found.
                AppUtils.dialPhone(activity as Context, misService?.hotline)
            }
        }
    }

    fun startNetworkListener() {
        try {
            // Builds a market details URI for this app's own package, so an installed store opens
            // its listing.
            val uri = Uri.parse("market://details?id=" + packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is needed because the intent is started from the application context, not
            // from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.getContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            getMessageSink().showMessage("没有安装应用市场！")
        }
    }

    /**
     * Stateless singleton that passes any link tapped in the footer text to Navigator.openIfValid.
     */
    private object RouterLinkHandler : HtmlUtil.LinkClickListener {
        override fun onLinkClick(string: String) {
            Navigator.openIfValid(string)
        }
    }
}
