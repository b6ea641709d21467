/*
 * Shows one status tab of the user's coupons as a pull-to-refresh list, with CouponViewModel doing
 * the loading. newInstance stores courseId, activityId, couponStatus and selectCouponId, the same
 * keys the view model's getters read. Data flows one way: loadPage and loadMore call the view
 * model, and the couponList observer pushes each PagedList into the adapter. refreshSignal and an
 * "event_refresh" bus event both start a pull refresh. The tab's couponStatus decides how rows
 * look and whether a row can be picked; a pick posts the couponId as an OK result and finishes the
 * activity.
 */
package com.bralavia.ghs.wallet.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.common.ActivityResult;
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.PullRefreshFragment;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.mine.R;
import com.bralavia.ghs.wallet.data.model.CouponItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListFragment extends PullRefreshFragment<CouponViewModel> {
    private RecyclerView recyclerView;
    private SingleLayoutRecyclerAdapter<CouponItem> adapter;

    public CouponListFragment() {
    }

    /**
     * Any argument may be null. A missing courseId makes the ENABLED tab a plain listing with no
     * picking, and selectCouponId only marks which usable row shows as selected.
     */
    public static CouponListFragment newInstance(String courseId, String activityId, String selectCouponId, String couponStatus) {
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        args.putString("activityId", activityId);
        args.putString("couponStatus", couponStatus);
        args.putString("selectCouponId", selectCouponId);
        CouponListFragment fragment = new CouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.view_no_coupon;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // initView sets the layout manager and adapter on this field, so it must be found here
        // first.
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // One item_coupon row per CouponItem; a null item leaves its row exactly as the previous
        // binding left it.
        adapter = new SingleLayoutRecyclerAdapter<CouponItem>(getContext(), R.layout.item_coupon) {
            @Override
            protected void convert(final int position, ViewHolderHelper okHolderHelper, final CouponItem couponItem) {
                if (couponItem != null) {
                    // The currency label from str_rmb is wrapped by sizedText in white at size 30
                    // and put before the amount, which goes through formatCentsToYuan and then
                    // formatNumber.
                    okHolderHelper.applyText(R.id.tv_coupon_amount, HtmlUtil.fromHtml(HtmlUtil.sizedText(UICompatUtils.getString(getContext(), R.string.str_rmb), "#FFFFFF", 30) + AppUtils.formatNumber(AppUtils.formatCentsToYuan(couponItem.amount))));
                    okHolderHelper.applyText(R.id.tv_coupon_desc, couponItem.desc);
                    okHolderHelper.applyText(R.id.tv_coupon_title, couponItem.title);
                    // Both dates join with a hyphen, so a start "A" and end "B" show as "A-B".
                    okHolderHelper.applyText(R.id.tv_coupon_date, String.format("%s-%s", couponItem.startDate, couponItem.endDate));
                    View couponView = okHolderHelper.getView(R.id.view_coupon);
                    ImageView selectView = (ImageView) okHolderHelper.getView(R.id.iv_select);
                    // Rows are reused, so a row that cannot be picked must not keep the click
                    // listener of a usable coupon it showed before.
                    okHolderHelper.getItemView().setOnClickListener(null);
                    // Styling follows the tab's status, read from the view model for every row,
                    // not any status on the item. Only the ENABLED branch can attach a click
                    // listener.
                    switch (getViewModel().getCouponStatus()) {
                        case "ENABLED":
                            // With no courseId there is nothing to apply a coupon to, so every row
                            // gets the normal background, a hidden select mark and no click.
                            if (StringUtil.isEmpty(getViewModel().getCourseId())) {
                                selectView.setVisibility(View.INVISIBLE);
                                couponView.setBackgroundResource(R.drawable.ic_course_coupon_bg);
                            }else if(couponItem.usable){
                                selectView.setVisibility(View.VISIBLE);
                                couponView.setBackgroundResource(R.drawable.ic_course_coupon_bg);
                                okHolderHelper.getItemView().setOnClickListener(new ThrottledClickListener() {
                                    @Override
                                    public void onThrottledClick(View v) {
                                        Bundle params = new Bundle();
                                        params.putString("couponId", couponItem.couponId);
                                        getViewModel().getMessageHost().postResult(ActivityResult.okWithBundle(params));
                                        // The list is a tab of the coupon page (a dialog-page base that only
                                        // sets the result): the pick closes that page.
                                        getActivity().finish();
                                    }
                                });
                                // The mark is reset in both branches because rows are reused. For
                                // example, with selectCouponId "c1", only the row whose couponId
                                // is "c1" shows ic_circle_selected.
                                if (StringUtil.isEqual(couponItem.couponId, getViewModel().getSelectCouponId())){
                                    selectView.setImageResource(R.drawable.ic_circle_selected);
                                }else {
                                    selectView.setImageResource(R.drawable.ic_circle_normal);
                                }
                            } else {
                                // An unusable coupon in a course context stays visible but gray
                                // and cannot be picked.
                                selectView.setVisibility(View.INVISIBLE);
                                couponView.setBackgroundResource(R.drawable.ic_course_coupon_bg_gray);
                            }
                            break;
                        // Used and overdue coupons share the gray style. They stay unclickable
                        // because of the listener cleared before the switch.
                        case "USED":
                        case "OVERDUE":
                            selectView.setVisibility(View.INVISIBLE);
                            couponView.setBackgroundResource(R.drawable.ic_course_coupon_bg_gray);
                            break;
                    }

                    // Every row gets 16dp of top and side padding. Only the last row also gets
                    // 16dp at the bottom, so rows are spaced by their top padding alone. Both
                    // branches set all four sides because a reused row may have been the last one
                    // before.
                    if (position == adapter.getItemCount() - 1) {
                        okHolderHelper.getItemView().setPadding(DensityUtil.dp2px(16), DensityUtil.dp2px(16), DensityUtil.dp2px(16), DensityUtil.dp2px(16));
                    } else {
                        okHolderHelper.getItemView().setPadding(DensityUtil.dp2px(16), DensityUtil.dp2px(16), DensityUtil.dp2px(16), 0);
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Each PagedList published by the view model is passed with the adapter to the base
        // class's loadRecyclerAdapterList.
        getViewModel().couponList.observe(this, new androidx.lifecycle.Observer<PagedList<CouponItem>>() {
            @Override
            public void onChanged(PagedList<CouponItem> couponItemPagedList) {
                loadRecyclerAdapterList(couponItemPagedList, adapter);
            }
        });
        // The Boolean's value is ignored, so any value posted triggers a refresh.
        getViewModel().refreshSignal.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                pullRefreshLayout.autoRefresh();
            }
        });
        // The view model sets the hint in onCreate, so this observer receives it as soon as it is
        // registered.
        getViewModel().emptyHint.observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String text) {
                // The hint is dropped while emptyHintText is null.
                if (emptyHintText != null) emptyHintText.setText(text);
            }
        });
    }

    @Override
    protected void loadPage(int page) {
        // Loads and refreshes both go through loadCoupons with the page number the base class
        // passes.
        getViewModel().loadCoupons(page);
    }

    @Override
    protected void loadMore(int page) {
        // Same call as loadPage; the view model does not tell first pages and further pages apart.
        getViewModel().loadCoupons(page);
    }

    /**
     * EventBus calls this on the main thread with any ActionEvent. Only the "event_refresh" action
     * is handled, and only by an ENABLED tab; tabs of other statuses ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(ActionEvent event) {

        if (event == null) {
            return;
        }

        if (StringUtil.isEqual("event_refresh", event.action)
                && StringUtil.isEqual("ENABLED", getViewModel().getCouponStatus())) {
            pullRefreshLayout.autoRefresh();
        }
    }
}
