/*
 * Shows one offline activity's detail page, filled entirely from the view model's detail LiveData.
 * Each emission rebinds the image, title, registration state and countdown, tags, time, address
 * and map link, quota, markdown body, favorite icon and share button, and reattaches their click
 * listeners. Registering and favoriting need a login. When the user is logged out, setupTitleBar
 * opens the login route, and on RESULT_OK it reloads the detail and replays the original click. A
 * second LiveData, favorite, reports each toggle; it shows a message and refreshes the icon and
 * the view model's action.
 */
package com.bralavia.ghs.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import cn.iwgang.countdownview.CountdownView

import com.miretor.btl.image.ImageLoader
import com.miretor.btl.image.SimpleLoadListener
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.MarkdownPreviewView
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.TimeUtils
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.location.navigation.MapNavigator
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.RouteUrl
import com.bralavia.component.umeng.share.callback.DefaultShareListener
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.ghs.activity.data.model.ActivitiesDetail
import com.bralavia.ghs.activity.view.ApplyActivitiesDialog
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.base.dialog.ImagePreviewDialog
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.ghs.home.R

import java.text.SimpleDateFormat
import java.util.Locale

class ActivitiesDetailActivity : BaseActivity<ActivitiesDetailViewModel>() {

    private lateinit var activityPicView: ImageView
    private lateinit var actCountDownView: TextView
    private lateinit var titleView: TextView
    private lateinit var tagsLayout: LinearLayout
    private lateinit var actTimeView: TextView
    private lateinit var addressView: TextView
    private lateinit var mapDetailView: TextView
    private lateinit var actCountView: TextView
    private lateinit var crowView: TextView
    private lateinit var markDownLayout: LinearLayout
    private lateinit var customerLayout: LinearLayout
    private lateinit var collectionLayout: LinearLayout
    private lateinit var collectionIcon: ImageView
    private lateinit var applyButton: ShapeButton
    private lateinit var countdownView: CountdownView
    override fun getLayoutId(): Int = R.layout.activity_activities_detail

    /**
     * Every lateinit field is assigned here. Reading any of them before this runs throws
     * UninitializedPropertyAccessException, so the observers depend on this having run first.
     */
    override fun bindView(rootView: View) {
        activityPicView = findViewById(R.id.iv_activity_pic)
        actCountDownView = findViewById(R.id.tv_act_count_down)
        titleView = findViewById(R.id.tv_activity_title)
        tagsLayout = findViewById(R.id.view_tags)
        actTimeView = findViewById(R.id.tv_act_time)
        addressView = findViewById(R.id.tv_address)
        mapDetailView = findViewById(R.id.tv_map_detail)
        actCountView = findViewById(R.id.tv_act_count)
        crowView = findViewById(R.id.tv_crow)
        markDownLayout = findViewById(R.id.view_mark_down)
        customerLayout = findViewById(R.id.lyt_customer)
        collectionLayout = findViewById(R.id.lyt_collection)
        collectionIcon = findViewById(R.id.iv_collection)
        applyButton = findViewById(R.id.btn_apply)
        countdownView = findViewById(R.id.view_count_down)
    }

    /**
     * The customer service entry is the only listener set once. All other listeners are set inside
     * the detail observer.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        title = "活动详情"
        customerLayout.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                Navigator.open("consult/customerService")
            }
        })
    }

    override fun getPageName2(): String {
        return "activity"
    }

    override fun observeViewModel() {
        viewModel?.detail?.observe(this, Observer {
            ImageLoader.display(activityPicView, it.image)
            titleView.text = it.title
            // Only these three status values change the button, status line and countdown. Any
            // other value leaves them as the layout or the previous emission left them.
            when (it.status) {
                "STARTING" -> {
                    // An existing registration disables the button outright, so no click listener
                    // is attached in this branch.
                    if (it.hasApply) {
                        applyButton.isEnabled = false
                        applyButton.text = "已报名"
                    } else {
                        applyButton.text = "立即报名"
                        applyButton.setOnClickListener(object : ThrottledClickListener() {
                            override fun onThrottledClick(view: View) {
                                // The dialog's confirm callback marks the button as registered
                                // locally, without reloading the detail.
                                if (UserHelper.getInstance().isLoggedIn) {
                                    ApplyActivitiesDialog.newBuilder(activity)
                                            .withPhone(viewModel?.detailId)
                                            .withCallback(object : ApplyActivitiesDialog.ApplyDialogCallback {
                                                override fun onConfirm() {
                                                    applyButton.isEnabled = false
                                                    applyButton.text = "已报名"
                                                }
                                            })
                                            .build()
                                } else {
                                    // When logged out, the login route opens with this button as
                                    // the click to replay. After a successful login the detail
                                    // reloads and the button is clicked again.
                                    setupTitleBar(applyButton)
                                }
                            }
                        })
                    }
                    actCountDownView.text = "距离报名结束还剩 "
                    countdownView.visibility = View.VISIBLE
                    // countDownTime is passed to the CountdownView as the remaining time. When it
                    // runs out, the end listener below disables the button and shows the closed
                    // text without a reload.
                    countdownView.start(it.countDownTime)
                    countdownView.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
                        override fun onEnd(cv: CountdownView) {
                            applyButton.isEnabled = false
                            applyButton.text = "报名已结束"
                        }
                    })
                }
                "NOSTART" -> {
                    applyButton.isEnabled = false
                    applyButton.text = "报名未开始"
                    // The start time is parsed with the DEFAULT pattern and re-rendered in the
                    // Chinese year-month-day pattern used for the activity time below.
                    val date = TimeUtils.parseDate(it.startTime, TimeUtils.DateFormats.DEFAULT)
                    actCountDownView.text = String.format("%s 开始报名", TimeUtils.formatDate(date, SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)))
                    countdownView.visibility = View.GONE
                }
                "END" -> {
                    applyButton.isEnabled = false
                    applyButton.text = "报名已结束"
                    actCountDownView.text = "活动已结束，下次早点来哦"
                    countdownView.visibility = View.GONE
                }
            }
            // Previous tags are cleared first, so repeated emissions do not stack duplicates.
            // Empty tag strings are skipped and get no view.
            tagsLayout.removeAllViews()
            if (null != it.tags && it.tags!!.isNotEmpty()) {
                val tags = it.tags!!
                for (index in tags.indices) {
                    val tag = tags[index]
                    if (StringUtil.isEmpty(tag)) {
                        continue
                    }
                    val root = LayoutInflater.from(context).inflate(R.layout.item_tag, null)
                    root.setBackgroundResource(R.drawable.bg_tag)
                    val tagView = root.findViewById<TextView>(R.id.tag)
                    tagView.text = tag
                    tagView.setTextColor(UICompatUtils.getColor(context, R.color.color_01))
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // Only tags after the first one shown get an 8dp gap.
                    if (tagsLayout.childCount > 0) {
                        layoutParams.leftMargin = DensityUtil.dp2px(8f)
                    }
                    tagsLayout.addView(tagView, layoutParams)
                }
            }
            // The activity time goes through the same parse and format pair as the registration
            // start time above.
            val date = TimeUtils.parseDate(it.activitiesTime, TimeUtils.DateFormats.DEFAULT)
            actTimeView.text = TimeUtils.formatDate(date, SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA))
            // The address row appears only when the description is non-empty. The map link appears
            // only when both longitude and latitude are present too; every other case hides it.
            if (null != it.address) {
                if (StringUtil.isNotEmpty(it.address?.desc)) {
                    addressView.text = it.address?.desc
                    addressView.visibility = View.VISIBLE
                    if (null != it.address?.longitude) {
                        if (null != it.address?.latitude) {
                            mapDetailView.visibility = View.VISIBLE
                            mapDetailView.setOnClickListener(object : ThrottledClickListener() {
                                override fun onThrottledClick(view: View) {
                                    // The coordinates are read again at click time from the same
                                    // detail object. The null checks that gated this listener are
                                    // what let the !! hold.
                                    val lat = it.address?.latitude!!
                                    val lng = it.address?.longitude!!
                                    MapNavigator.openMapActivity(activity, "青禾活动地点", lat, lng)
                                }
                            })
                        } else {
                            mapDetailView.visibility = View.GONE
                        }
                    } else {
                        mapDetailView.visibility = View.GONE
                    }
                } else {
                    addressView.visibility = View.GONE
                    mapDetailView.visibility = View.GONE
                }
            } else {
                addressView.visibility = View.GONE
                mapDetailView.visibility = View.GONE
            }

            // A limit of -1 means unlimited. For example, 30 renders as "30人" and -1 renders as
            // "不限".
            actCountView.text = if (it.limitNum == -1) "不限" else it.limitNum.toString() + "人"
            crowView.text = it.applyCrowd
            renderMarkdown(it.contents)
            updateCollectionState(it.hasCollected)
            // Favoriting follows the same login-then-replay path as applying, passing the clicked
            // layout as the view to click again.
            collectionLayout.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(view: View) {
                    if (UserHelper.getInstance().isLoggedIn) {
                        viewModel?.submitFavorite()
                    } else {
                        setupTitleBar(view)
                    }
                }
            })
            // The share button is installed only when share content is non-empty. The title falls
            // back to "线下活动", and the other fields are passed through as given.
            if (null != it.shareInfo && StringUtil.isNotEmpty(it.shareInfo?.shareContent)) {
                val shareConfig = ShareConfig.newBuilder()
                        .channels(it.shareInfo?.shareChannels)
                        .title(it.shareInfo?.shareTitle ?: "线下活动")
                        .text(it.shareInfo?.shareContent)
                        .imageUrl(it.shareInfo?.shareImg)
                        .url(it.shareInfo?.shareLink)
                        .build()
                getStatusLayout().setButtonClick(R.drawable.ic_share, object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View) {
                        ShareHelper.showShareDialog(activity, shareConfig, object : DefaultShareListener() {
                            override fun onComplete(success: Boolean, shareChannel: String) {
                                super.onComplete(success, shareChannel)
                            }
                        })
                    }
                })
            }
        })
        // Each favorite result shows a toast-style message and re-syncs the icon and the stored
        // action with the new state.
        viewModel?.favorite?.observe(this, Observer {
            getMessageSink().showMessage(if (it) "已收藏" else "已取消收藏")
            updateCollectionState(it)
        })
    }

    /**
     * Nothing renders for empty content, and any markdown view from an earlier emission stays in
     * place. Rendering waits for the preview's loading-finished callback, so content is pushed
     * only once the view is ready.
     */
    private fun renderMarkdown(content: String?) {
        if (StringUtil.isEmpty(content)) return
        val markdownView = MarkdownPreviewView(context)
        markdownView.setOnLoadingFinishListener(object : MarkdownPreviewView.LoadingFinishListener {
            override fun onLoadingFinished() {
                // The !! relies on the early return having excluded empty content.
                markdownView.renderMarkdown(content!!)
                markdownView.setOnWebLoadCallBack(object : MarkdownPreviewView.WebLoadCallBack {
                    override fun onUrlClicked(context: Context, url: String) {
                        // Links that are neither web nor in-app routes are handed to the system
                        if (!AppUtils.isHttpUrl(url) && !url.startsWith("ghs")) {
                            // Any failure to start the system activity, such as no handler for the
                            // scheme, is caught and ignored.
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(url)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                intent.putExtra("referer", url)
                                startActivity(intent)
                            } catch (e: Exception) {
                            }
                        } else {
                            // Web URLs and URLs starting with "ghs" go to the router, which opens
                            // them only if it recognises them as valid.
                            Navigator.openIfValid(url)
                        }
                    }
                })
                markdownView.setImageClickListener(object : MarkdownPreviewView.ImageClickListener {
                    override fun onImageClicked(imgUrl: String) {
                        if (StringUtil.isNotEmpty(imgUrl)) {
                            // The tapped image is fetched as a bitmap first. The preview dialog
                            // opens only after the load delivers a ready bitmap.
                            ImageLoader.preload(imgUrl, object : SimpleLoadListener() {
                                override fun onResourceReady(bitmap: Bitmap) {
                                    ImagePreviewDialog.newBuilder(activity)
                                            .setBitmap(bitmap)
                                            .show()
                                }
                            })
                        }
                    }
                })
            }
        })
        // A new preview view replaces whatever an earlier emission added, so the layout holds one
        // markdown view at most.
        markDownLayout.removeAllViews()
        markDownLayout.addView(markdownView)
    }

    /**
     * Keeps viewModel.action paired with the icon: it holds cancelAction while collected and
     * addAction otherwise. Both branches require a non-null view model, or the !! throws.
     */
    private fun updateCollectionState(collected: Boolean) {
        if (collected) {
            viewModel?.action = viewModel?.cancelAction!!
            collectionIcon.setImageResource(R.drawable.ic_collection_selected)
        } else {
            collectionIcon.setImageResource(R.drawable.ic_collection_normal)
            viewModel?.action = viewModel!!.addAction
        }
    }

    /**
     * Opens the login route with a result callback. Non-OK results do nothing; the user stays on
     * the page with the old data.
     */
    private fun setupTitleBar(clickView: View?) {
        Navigator.openWithCallback(activity, RouteUrl.create("login/login").toString(), object : RouteCallbackAdapter<FragmentActivity>() {
            override fun onResult(requestActivity: FragmentActivity, requestCode: Int, resultCode: Int, intent: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel?.loadDetail()
                    // Reloading before replaying means the next emission reflects the logged-in
                    // user's registration and favorite state. The replayed click then runs the
                    // action the user first tried.
                    clickView?.performClick()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Share resources tied to this activity are released when it is destroyed.
        ShareHelper.release2(this)
    }
}
