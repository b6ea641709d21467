/*
 * Shows a course detail page whose sections are rebuilt inside one container each time the view
 * model's course detail LiveData emits. bindView finds the fixed bottom-bar views and initView
 * creates the section views, then attaches one shared click listener. Collect and buy clicks from
 * a logged-out user open the login route first, and the same click is replayed when login returns
 * RESULT_OK. A buy click calls loadPrice; each token emitted on toastLiveData opens the
 * pay-confirm route, and this page closes when that route returns RESULT_OK. Tracking events are
 * sent only once course detail has loaded.
 */
package com.bralavia.ghs.course

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.EncodeUtil
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.RouteUrl
import com.bralavia.component.umeng.share.callback.DefaultShareListener
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.course.page.CourseBasePage
import com.bralavia.ghs.course.view.CourseBannerView
import com.bralavia.ghs.course.view.CourseDetailView
import com.bralavia.ghs.course.view.CourseServiceView
import com.bralavia.ghs.course.view.GroupUserInfoView
import com.bralavia.ghs.course.view.MarkdownDetailView
import com.bralavia.ghs.course.view.OrganizationView
import com.bralavia.ghs.home.R

/**
 * 课程详情
 */
class CourseDetailActivity: CourseBasePage<CourseDetailViewModel>() {

    /**
     * Views from the activity layout, assigned in bindView; initView attaches listeners to them,
     * so bindView must run first.
     */
    private lateinit var mCustomer: View
    private lateinit var mCollection: View
    private lateinit var mIVCollection: ImageView
    private lateinit var mBtnCourseBuy: ShapeButton
    private lateinit var mBtnGroupBuy: ShapeButton
    private lateinit var mDetailContainer: LinearLayout

    /**
     * Section views created in initView. The course detail observer adds them to mDetailContainer
     * on each emission.
     */
    private lateinit var mBannerView: CourseBannerView
    private lateinit var mCourseInfoView: CourseDetailView
    private lateinit var mGroupUserInfoView: GroupUserInfoView
    private lateinit var mApplyCrowView: CourseServiceView
    private lateinit var mCourseFromView: OrganizationView
    private lateinit var mCourseTwView: MarkdownDetailView


    /**
     * One listener serves all four bound views and picks a branch by reference identity (===). Any
     * other view matches no branch and does nothing.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View) {
            when {
                view === mCustomer -> {
                    Navigator.open("consult/customerService")
                    trackEvent("EventBiz_Course_Detail_Consult")
                }
                view === mCollection -> when {
                    // A logged-out user goes to login instead; the login callback clicks
                    // mCollection again, so the follow query runs once login succeeds.
                    UserHelper.getInstance().isLoggedIn -> getViewModel()?.queryFollowStatus()
                    else -> requireLogin(mCollection)
                }
                view === mBtnCourseBuy -> {
                    trackEvent("EventBiz_Course_Detail_ClickBuy")
                    when {
                        UserHelper.getInstance().isLoggedIn -> submitOrder(false)
                        else -> requireLogin(mBtnCourseBuy)
                    }
                }
                view === mBtnGroupBuy -> {
                    trackEvent("EventBiz_Course_Detail_ClickGroupBuy")
                    when {
                        UserHelper.getInstance().isLoggedIn -> submitOrder(true)
                        else -> requireLogin(mBtnGroupBuy)
                    }
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    override fun bindView(rootView: View) {
        mCustomer = findViewById(R.id.lyt_customer)
        mCollection = findViewById(R.id.lyt_collection)
        mIVCollection = findViewById(R.id.iv_collection)
        mBtnCourseBuy = findViewById(R.id.btn_course_buy)
        mBtnGroupBuy = findViewById(R.id.btn_group_buy)
        mDetailContainer = findViewById(R.id.detail_container)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        setTitle("课程详情")

        mBannerView = CourseBannerView(this)
        mCourseInfoView = CourseDetailView(this)
        mGroupUserInfoView = GroupUserInfoView(this)
        mCourseFromView = OrganizationView(this)
        mApplyCrowView = CourseServiceView(this)
        mCourseTwView = MarkdownDetailView(this)

        mCustomer.setOnClickListener(clickListener)
        mCollection.setOnClickListener(clickListener)
        mBtnCourseBuy.setOnClickListener(clickListener)
        mBtnGroupBuy.setOnClickListener(clickListener)
    }

    /**
     * Opens the login route with a result callback. On RESULT_OK it calls performClick on the
     * given view, which re-enters clickListener and now takes the logged-in branch. Any other
     * result code, or a null view, leaves things as they are.
     */
    private fun requireLogin(view: View?) {
        val requestUrl = RouteUrl.create("login/login").toString()

        Navigator.openWithCallback(getActivity(), requestUrl, object : RouteCallbackAdapter<FragmentActivity>() {
            override fun onResult(requestActivity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
                when {
                    resultCode == Activity.RESULT_OK -> view?.performClick()
                }
            }
        })
    }

    override fun observeViewModel() {
        // The !! means the view model must already exist when observers are registered.
        getViewModel()!!.courseDetailLiveData.observe(this, Observer { courseDetail ->
            if (courseDetail == null) return@Observer
            trackEvent("EventBiz_Course_Detail_Enter")

            // The share button is installed only when shareInfo is present. The ShareConfig built
            // from this emission is captured by the click listener.
            courseDetail.shareInfo?.let { shareInfo ->

                val shareConfig = ShareConfig.newBuilder()
                        .url(shareInfo.shareLink)
                        .title(shareInfo.shareTitle)
                        .text(shareInfo.shareContent)
                        .imageUrl(shareInfo.shareImg)
                        .channels(shareInfo.shareChannels)
                        .build()

                getStatusLayout().apply {
                    setButtonClick(R.drawable.ic_share, object : ThrottledClickListener() {
                        override fun onThrottledClick(view: View) {
                            trackEvent("EventBiz_Course_Detail_ShareClick")
                            ShareHelper.showShareDialog(getActivity(), shareConfig, object : DefaultShareListener() {
                                override fun onComplete(success: Boolean, shareChannel: String) {
                                    super.onComplete(success, shareChannel)
                                    trackEvent("EventBiz_Course_Detail_ShareSuccess")
                                }
                            })
                        }
                    })
                }
            }

            // Sets the collection icon and the view model's action to match the loaded state.
            updateCollectionState(courseDetail.hasCollection)

            when {
                // Group mode shows two buttons side by side. The plain buy button keeps only its
                // 20dp left corners, and its right corners are set to 0 so it meets the group
                // button.
                courseDetail.showGroup && courseDetail.groupBuyingInfo != null -> {
                    mBtnCourseBuy.text = "原价购买"
                    mBtnCourseBuy.setTopLeftRadius(DensityUtil.dp2px(20f).toFloat())
                    mBtnCourseBuy.setBottomLeftRadius(DensityUtil.dp2px(20f).toFloat())
                    mBtnCourseBuy.setBottomRightRadius(0f)
                    mBtnCourseBuy.setTopRightRadius(0f)

                    // The label joins the fixed prefix, the currency string resource and
                    // groupPrice. For example, a groupPrice of 99 gives "立即参团", then the currency
                    // symbol, then "99".
                    mBtnGroupBuy.text = String.format("立即参团%s%s", UICompatUtils.getString(getContext(), R.string.str_rmb), courseDetail.groupBuyingInfo.groupPrice)
                    // An overdue group starts disabled. The countdown-end callback below also
                    // disables the button when the timer in mCourseInfoView finishes.
                    mBtnGroupBuy.isEnabled = !courseDetail.groupBuyingInfo.hasOverdue
                    mCourseInfoView.setOnCountdownEndListener(object : CourseDetailView.OnCountdownEndListener {
                        override fun onCountdownEnd() {
                            mBtnGroupBuy.isEnabled = false
                        }
                    })
                    mBtnCourseBuy.visibility = View.VISIBLE
                    mBtnGroupBuy.visibility = View.VISIBLE
                }
                else -> {
                    mBtnGroupBuy.visibility = View.GONE
                    mBtnCourseBuy.text = "立即购买"
                    mBtnCourseBuy.visibility = View.VISIBLE
                }

            }

            // banner
            mBannerView.bind(courseDetail.imageList)
            // The container shows the sections in the order of these addView calls: banner, course
            // info, group buyers, service, organization, then introduction. It is cleared first so
            // a later update can add the same views again.
            mDetailContainer.removeAllViews()
            mDetailContainer.addView(mBannerView)

            // 课程信息
            mCourseInfoView.bind(courseDetail)
            mDetailContainer.addView(mCourseInfoView)

            // 团购信息
            if (courseDetail.showGroup && courseDetail.groupBuyingInfo != null) {
                mGroupUserInfoView.bind(courseDetail.groupBuyingInfo)
                mDetailContainer.addView(mGroupUserInfoView)
            }

            // The service and organization sections appear only when courseInfo is non-null.
            if (courseDetail.courseInfo != null) {
                // 适用群体
                mApplyCrowView.bind(courseDetail.courseInfo)
                mDetailContainer.addView(mApplyCrowView)

                // 课程基本信息
                courseDetail.courseInfo.transientNote = when {
                    // The note falls back to the view model's courseId when the detail's own
                    // courseId is empty. It is set before mCourseFromView.bind, so bind already
                    // sees it.
                    StringUtil.isEmpty(courseDetail.courseId) -> getViewModel()?.courseId
                    else -> courseDetail.courseId
                }
                mCourseFromView.bind(courseDetail.courseInfo)
                mDetailContainer.addView(mCourseFromView)
            }

            when {
                // The introduction section is added only for non-empty text, so it is last in the
                // container whenever it appears.
                StringUtil.isNotEmpty(courseDetail.introduce) -> {
                    // 课程介绍
                    mCourseTwView.bind(courseDetail.introduce)
                    mDetailContainer.addView(mCourseTwView)
                }
            }
        })

        // Every emission posts event_collection_change, including a null one. A null or false
        // value is treated as not collected and shows the cancel message.
        getViewModel()?.followedLiveData?.observe(this, Observer { hasFollow ->
            EventBuses.postAction("event_collection_change")
            when {
                hasFollow != null && hasFollow -> {
                    getMessageSink().showMessage("已收藏")
                    updateCollectionState(true)
                }
                else -> {
                    getMessageSink().showMessage("已取消收藏")
                    updateCollectionState(false)
                }
            }
        })

        // Each emitted token is encoded with EncodeUtil and passed as the orderPageToken query
        // parameter of the pay-confirm route.
        getViewModel()?.toastLiveData?.observe(this, Observer { token ->
            Navigator.openWithCallback(getActivity(), RouteUrl.create("course/payconfirm").let { url ->
                url.put("orderPageToken", EncodeUtil.encode(token))
            }.toString(), object : RouteCallbackAdapter<FragmentActivity>() {
                override fun onResult(requestActivity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
                    when {
                        // A successful payment closes the detail page; any other result keeps it
                        // open.
                        resultCode == Activity.RESULT_OK -> finish()
                    }
                }
            })
        })
    }

    /**
     * Stores the next action as the opposite of the current state. A collected course sets
     * ACTION_CANCEL and an uncollected one sets ACTION_ADD, along with the matching icon.
     */
    private fun updateCollectionState(hasFollow: Boolean) {
        when {
            hasFollow -> {
                getViewModel()!!.action = getViewModel()!!.ACTION_CANCEL
                mIVCollection.setImageResource(R.drawable.ic_collection_selected)
            }
            else -> {
                mIVCollection.setImageResource(R.drawable.ic_collection_normal)
                getViewModel()!!.action = getViewModel()!!.ACTION_ADD
            }
        }
    }

    /**
     * When mCourseFromView is not unlimited and no location is selected, a prompt is shown, the
     * address picker opens and no price request is made. Otherwise loadPrice receives
     * selectedValue and the group flag.
     */
    private fun submitOrder(isJoinGroup: Boolean) {
        when {
            !mCourseFromView.unlimited -> when {
                StringUtil.isEmpty(mCourseFromView.selectedValue) -> {
                    getMessageSink().showMessage("请选择上课地点")
                    mCourseFromView.clickAddress()
                    return
                }
            }
        }
        getViewModel()?.loadPrice(mCourseFromView.selectedValue, isJoinGroup)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share helper's hold on this activity after the base teardown.
        ShareHelper.release2(this)
    }

    override fun onBackPressed() {
        // The exit event is sent before super.onBackPressed, while the activity is still in place.
        trackEvent("EventBiz_Course_Detail_Exit")
        super.onBackPressed()
    }

    private fun trackEvent(eventId: String) {
        // Nothing is tracked until courseDetail is loaded, so clicks or a back press before that
        // send no event.
        val courseDetail = getViewModel()!!.courseDetail
        if (null != courseDetail) {
            val properties = HashMap<String, Any>()
            // isGroup is sent as the string "true" or "false", not as a boolean.
            properties.put("isGroup", "${getViewModel()!!.courseDetail!!.showGroup}")
            properties.put("courseId", getViewModel()!!.courseId)
            mPageTrack.trackEvent(eventId, properties)
        }
    }

    /**
     * 分享的时候，处理返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to the share helper so a share flow started from the
        // dialog receives its outcome.
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data)
    }
}
