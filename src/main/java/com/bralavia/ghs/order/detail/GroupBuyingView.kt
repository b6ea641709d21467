/*
 * Renders a group-buying status card for an order's detail page. bind() picks one of two layouts
 * by status. One is a compact success layout with two small avatars; the other is a fuller layout
 * with a title, an HTML description, two larger avatars and an action button. The button's click
 * handler then uses the status to start the final-payment flow, open a server-supplied URL or do
 * nothing. The payment flow chains two routed screens, passing the ids returned by the first into
 * the second.
 */
package com.bralavia.ghs.order.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.RouteUrl
import com.bralavia.component.util.ToastUtil
import com.bralavia.ghs.base.dialog.BaseItemView
import com.bralavia.ghs.order.data.model.GroupBuyingInfo
import com.bralavia.ghs.trade.R

class GroupBuyingView : BaseItemView<GroupBuyingInfo> {

    /**
     * These status values are compared against GroupBuyingInfo.status. Any other status takes the
     * non-success layout, and its button then does nothing.
     */
    private val successStatus = "GROUP_SUCCESS"
    private val finalPayStatus = "GROUP_FINALPAY"
    private val failureStatus = "GROUP_FAILURE"

    /**
     * The standard View constructors, so the view can be created in code or inflated from XML.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private lateinit var viewGroupSuccess: RelativeLayout
    private lateinit var ivGroupUser: ImageView
    private lateinit var ivGroupUser2: ImageView
    private lateinit var viewGroupOther: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var ivLeft: ImageView
    private lateinit var ivRight: ImageView
    private lateinit var tvGroupDesc: TextView
    private lateinit var btnJump: ShapeButton

    override fun getRootLayoutId(): Int = R.layout.view_detail_group

    /**
     * bind() reads these lateinit views, so this lookup must have run first.
     */
    override fun initView(rootView: View) {
        viewGroupSuccess = findViewById(R.id.view_group_success)
        ivGroupUser = findViewById(R.id.iv_group_user)
        ivGroupUser2 = findViewById(R.id.iv_group_user_2)
        viewGroupOther = findViewById(R.id.view_group_other)
        tvTitle = findViewById(R.id.tv_title)
        ivLeft = findViewById(R.id.iv_left)
        ivRight = findViewById(R.id.iv_right)
        tvGroupDesc = findViewById(R.id.tv_group_desc)
        btnJump = findViewById(R.id.btn_jump)
    }

    override fun bind(param: GroupBuyingInfo): BaseItemView<*> {
        if (StringUtil.isEqual(successStatus, param.status)) {
            viewGroupSuccess.visibility = View.VISIBLE
            viewGroupOther.visibility = View.GONE

            // Avatars are loaded only when at least two members exist, using the first two at 30
            // dp. With zero or one member, neither image is loaded.
            param.groupPeople?.also { groupPeople ->
                if (groupPeople.size >= 2) {
                    ImageLoader.displayWithSize(
                        ivGroupUser,
                        groupPeople[0].avatar,
                        R.drawable.ic_image_default_round,
                        DensityUtil.dp2px(30F)
                    )

                    ImageLoader.displayWithSize(
                        ivGroupUser2,
                        groupPeople[1].avatar,
                        R.drawable.ic_image_default_round,
                        DensityUtil.dp2px(30F)
                    )
                }
            }
        } else {
            viewGroupSuccess.visibility = View.GONE
            viewGroupOther.visibility = View.VISIBLE

            tvTitle.text = param.title
            // content is parsed as HTML, so any markup in it is rendered rather than shown as raw
            // text.
            tvGroupDesc.text = HtmlUtil.fromHtml(param.content)

            param.groupPeople?.also { groupPeople ->
                if (groupPeople.size >= 2) {
                    ImageLoader.displayWithSize(
                        ivLeft,
                        groupPeople[0].avatar,
                        R.drawable.ic_image_default_round,
                        DensityUtil.dp2px(40F)
                    )

                    ImageLoader.displayWithSize(
                        ivRight,
                        groupPeople[1].avatar,
                        R.drawable.ic_image_default_round,
                        DensityUtil.dp2px(40F)
                    )
                }
            }

            btnJump.text = param.buttonText
            // Each bind replaces the old listener with a new one that captures that call's param,
            // so clicks act on the latest data.
            btnJump.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    //仅待付尾款和拼团失败时跳转
                    if (StringUtil.isEqual(finalPayStatus, param.status)) {
                        // The view's context is cast to Activity. The view must therefore be
                        // created with an Activity context, or the click throws
                        // ClassCastException.
                        val activity = context as Activity
                        Navigator.openWithCallback(activity, RouteUrl.create("order/pay")
                            .put("orderId", param.orderId)
                            .toString(), object : RouteCallbackAdapter<FragmentActivity>() {
                            override fun onResult(
                                requestActivity: FragmentActivity,
                                requestCode: Int,
                                resultCode: Int,
                                data: Intent?
                            ) {
                                // Only an OK result carrying both a non-empty tradeId and a
                                // non-empty orderId opens the pay-result page. An OK result
                                // missing either id shows a toast. Null data or any other result
                                // code does nothing.
                                if (resultCode == Activity.RESULT_OK) {
                                    data?.also {
                                        val tradeId = it.getStringExtra("tradeId")
                                        val orderId = it.getStringExtra("orderId")
                                        if (StringUtil.isNotEmpty(tradeId) && StringUtil.isNotEmpty(orderId)) {
                                            val activity = context as Activity
                                            // The pay-result route's own callback ignores its
                                            // result.
                                            Navigator.openWithCallback(activity, RouteUrl.create("course/payresult")
                                                .put("tradeId", tradeId)
                                                .put("orderId", orderId)
                                                .toString(), object : RouteCallbackAdapter<FragmentActivity>() {
                                                override fun onResult(
                                                    requestActivity: FragmentActivity,
                                                    requestCode: Int,
                                                    resultCode: Int,
                                                    data: Intent?
                                                ) {
                                                }
                                            })
                                        } else {
                                            ToastUtil.show("支付订单号丢失，请手动刷新订单状态")
                                        }
                                    }
                                }
                            }
                        })
                    } else if (StringUtil.isEqual(failureStatus, param.status)) {
                        // For the failure status the button opens param.buttonUrl through
                        // Navigator.openIfValid instead of a fixed route.
                        Navigator.openIfValid(param.buttonUrl)
                    }
                }
            })
        }

        // Returns itself so callers can chain on the bound view.
        return this
    }
}
