/*
 * Shows the order-confirmation page for a course purchase and collects the buyer's name, phone and
 * spread id (referral code) for PayConfirmViewModel.submitOrder. The view model drives the page
 * through four LiveData fields. detail fills the page, spreadIdData prefills the spread id,
 * orderInfo triggers a tracking event, and payOrderId starts the payment route. The user's address
 * and coupon choices are written straight into the view model's addressId and couponId fields,
 * which the next submit or reload sends. After the payment page returns, the activity may open the
 * pay-result or order-list route, then sets RESULT_OK and finishes.
 */
package com.bralavia.ghs.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.miretor.btl.common.Toast2;
import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.ui.layout.TextWatcherAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.LabelItemView;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.dialog.DialogHelper;
import com.bralavia.component.page.dialog.DialogOptions;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.course.adapter.PayResultChargesAdapter;
import com.bralavia.ghs.course.data.model.OrderConfirmInfo;
import com.bralavia.ghs.course.page.CourseAddressDialog;
import com.bralavia.ghs.home.R;
import com.bralavia.view.EditTextWithDelete;

import java.util.HashMap;
import java.util.Map;

public class PayConfirmActivity extends BaseActivity<PayConfirmViewModel> {
    /**
     * One listener serves both the submit and the scan button, telling them apart by view
     * identity. The scan button's listener is replaced later if detail returns a locked spread id.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            if (view == submitButton) {
                // Empty name or phone is rejected inside the view model, which shows a message and
                // sends no request; the spread id may be empty.
                getViewModel().submitOrder(nameInput.getTextValue(), phoneInput.getTextValue(), spreadIdInput.getTextValue());
            } else if (view == scanButton) {
                // Opens the scanner route and reads the scanned text from its result.
                Navigator.openWithCallback(getActivity(), RouteUrl.create("scanner/showscan").toString(), new RouteCallbackAdapter() {
                    @Override
                    public void onResult(androidx.fragment.app.FragmentActivity activity, int requestCode, int resultCode, Intent intent) {
                        // Only a successful result with data is handled, so a cancelled scan shows
                        // no message.
                        if (resultCode == android.app.Activity.RESULT_OK && intent != null) {
                            String query = intent.getStringExtra("qrResult");
                            if (StringUtil.isNotEmpty(query)) {
                                // The scanned text is parsed as query parameters, and only the
                                // spreadid key is used.
                                Map<String, String> params = AppUtils.parseQueryParams(query);
                                if (params.containsKey("spreadid")) {
                                    String spreadId = params.get("spreadid");
                                    if (StringUtil.isNotEmpty(spreadId)) {
                                        spreadIdInput.setText(spreadId);
                                        // Puts the cursor after the inserted code.
                                        spreadIdInput.setSelection(spreadId.length());
                                        // Returning here skips the failure message below.
                                        return;
                                    }
                                }
                            }
                            // Reached when the scan succeeded but the text was empty, had no
                            // spreadid key, or had an empty value.
                            getMessageSink().showMessage("没识别出推荐码哦");
                        }
                    }
                });
            }
        }
    };


    private ListView chargesListView;
    private ShapeButton submitButton;
    private TextView agreementText;
    private TextView titleText;
    private ImageView iconImage;
    private TextView priceText;
    /**
     * Filled from expensesList whenever detail delivers a non-empty list.
     */
    private PayResultChargesAdapter adapter;
    /**
     * Disabled when the server already returns a spread id for this order.
     */
    private EditTextWithDelete spreadIdInput;
    private EditTextWithDelete nameInput;
    private EditTextWithDelete phoneInput;
    /**
     * Its text is the displayed address name; it is used to preselect the address in the picker
     * and is sent as "address" in tracking.
     */
    private TextView districtText;
    private TextView payPriceText;
    private ImageButton scanButton;
    /**
     * Whole coupon row, hidden when the order carries an activity id.
     */
    private View couponView;
    /**
     * Shows the coupon description; tapping it opens the coupon chooser.
     */
    private LabelItemView couponItemView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_confirm;
    }

    /**
     * Caches the widget references that every other method here uses.
     */
    @Override
    public void bindView(View root) {
        chargesListView = findViewById(R.id.charges_list_view);
        submitButton = findViewById(R.id.btn_submit_order);
        agreementText = findViewById(R.id.tv_pay_agreement);
        titleText = findViewById(R.id.title);
        iconImage = findViewById(R.id.icon);
        priceText = findViewById(R.id.tv_price);
        spreadIdInput = findViewById(R.id.et_user_spread_id);
        nameInput = findViewById(R.id.et_user_name);
        phoneInput = findViewById(R.id.et_user_phone);
        districtText = findViewById(R.id.tv_district);
        payPriceText = findViewById(R.id.tv_pay_price);
        scanButton = findViewById(R.id.ib_scan_spread);
        couponView = findViewById(R.id.view_coupon);
        couponItemView = findViewById(R.id.liv_coupon);
    }

    /**
     * Sets the title to "Order confirmation", attaches the charges adapter and the shared click
     * listener, and formats the phone field as the user types.
     */
    @Override
    public void initView(View root, Bundle savedInstanceState) {
        setTitle("订单确认");

        adapter = new PayResultChargesAdapter(this);
        chargesListView.setAdapter(adapter);
        submitButton.setOnClickListener(clickListener);
        scanButton.setOnClickListener(clickListener);

        phoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Break points 3, 7 and 11 match the cuts formatPhone uses, so typed and prefilled
                // numbers are grouped the same way.
                AppUtils.formatInputWithGaps(phoneInput, s, count, 3, 7, 11);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void observeViewModel() {
        // Fires after each successful loadDetail, including the reload after a coupon change, so
        // every listener and text below is set again on each update.
        getViewModel().detail.observe(this, new Observer<OrderConfirmInfo>() {
            @Override
            public void onChanged(final OrderConfirmInfo info) {
                // A null result leaves the page as it was.
                if (info != null) {
                    // Builds an anchor from the agreement URL and name, e.g. payAgreement "u" and
                    // payAgreementName "n" give <a href='u'>n</a>, shown after "have read and
                    // agree".
                    String link = String.format("<a href='%s'>%s</a>", info.payAgreement, info.payAgreementName);
                    HtmlUtil.setLinkText(agreementText, "已阅读并同意" + link, new HtmlUtil.LinkClickListener() {
                        @Override
                        public void onLinkClick(String url) {
                            // Tapping the link opens its URL through the navigator.
                            Navigator.openIfValid(url);
                        }
                    }, new HtmlUtil.LinkStyler() {
                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            textPaint.setColor(getResources().getColor(R.color.color_01));
                        }
                    });

                    // A null or empty list keeps whatever items the adapter already had.
                    if (info.expensesList != null && info.expensesList.size() > 0) {
                        adapter.setItems(info.expensesList);
                    }
                    if (info.orderInfo != null) {
                        showHeader(info.orderInfo);
                    }
                    // Prefills the name with the cursor at the end; on a reload this overwrites
                    // what the user typed.
                    if (StringUtil.isNotEmpty(info.username)) {
                        nameInput.setText(info.username);
                        nameInput.setSelection(info.username.length());
                    }

                    if (StringUtil.isNotEmpty(info.telephone)) {
                        // formatPhone turns "13800001111" into "138 0000 1111"; setText then also
                        // runs the phone text watcher.
                        String phone = getViewModel().formatPhone(info.telephone);
                        phoneInput.setText(phone);
                        phoneInput.setSelection(phone.length());
                    }

                    // Shows "Order amount:" followed by payMoney, run through formatCentsToYuan,
                    // prefixed with the str_rmb string and colored #F76507.
                    payPriceText.setText(HtmlUtil.fromHtml("订单金额:&nbsp&nbsp&nbsp" + HtmlUtil.colorText(
                            UICompatUtils.getString(getContext(), R.string.str_rmb) + AppUtils.formatCentsToYuan(info.payMoney),
                            "#F76507")
                    ));

                    // A selected address with a non-empty id is shown by name; otherwise the field
                    // reads "unrestricted" and loses its drawable.
                    if (info.selectedAddress != null && StringUtil.isNotEmpty(info.selectedAddress.addressId)) {
                        districtText.setText(info.selectedAddress.addressName);
                        // The picker is offered only for more than one address; with one, the
                        // compound drawable is removed and the text cannot be tapped.
                        if (info.addressList != null && info.addressList.size() > 1) {
                            districtText.setOnClickListener(new ThrottledClickListener() {
                                @Override
                                public void onThrottledClick(View view) {
                                    if (info.addressList != null && !info.addressList.isEmpty()) {
                                        // The preselected index comes from the current text, so
                                        // the dialog highlights the address on display, or -1 if
                                        // no name matches.
                                        CourseAddressDialog.newBuilder(getActivity())
                                                .setData(getViewModel().findChargeIndex(info.addressList, districtText.getText().toString()), info.addressList)
                                                .setListener(new CourseAddressDialog.OnAddressSelectedListener() {
                                                    @Override
                                                    public void onAddressSelected(String addressId, String addressName) {
                                                        districtText.setText(addressName);
                                                        // Only the view-model field changes here; nothing
                                                        // reloads, and the new id goes out with the next
                                                        // submitOrder.
                                                        getViewModel().addressId = addressId;
                                                    }
                                                }).build();
                                    }
                                }
                            });

                            // Single-line text is right-aligned, wrapped text is left-aligned
                            districtText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Removing itself makes the gravity check run on the next draw
                                    // only.
                                    districtText.getViewTreeObserver().removeOnPreDrawListener(this);
                                    // Line count is known only after layout, so the check waits
                                    // for the pre-draw pass; one line goes to the end, wrapped
                                    // text to the start.
                                    if (districtText.getLineCount() == 1) {
                                        districtText.setGravity(Gravity.END);
                                    } else {
                                        districtText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                    }
                                    // Returning false cancels this drawing pass so the view
                                    // redraws with the new gravity.
                                    return false;
                                }
                            });
                        } else {
                            // With a single address there is nothing to choose, so the compound
                            // drawable is cleared.
                            districtText.setCompoundDrawables(null, null, null, null);
                        }
                    } else {
                        districtText.setText("不限");
                        districtText.setCompoundDrawables(null, null, null, null);
                    }

                    // An order with an activity id hides the coupon row; any other order shows it.
                    if (StringUtil.isNotEmpty(info.activityId)) {
                        couponView.setVisibility(View.GONE);
                    } else {
                        couponView.setVisibility(View.VISIBLE);
                    }

                    // With an empty description, the previous content and color stay as they were.
                    if (StringUtil.isNotEmpty(info.couponDesc)) {
                        couponItemView.setContent(info.couponDesc);
                        couponItemView.setContentColor(UICompatUtils.getColor(getContext(), R.color.color_13));
                    }
                    // Reassigned on every update so the click uses the courseId of the latest
                    // info.
                    couponItemView.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View view) {
                            // Sends the course id and the current couponId, which stays null until
                            // a coupon has been chosen.
                            Navigator.openWithCallback(getActivity(),
                                    RouteUrl.create("wallet/coupon")
                                            .put("courseid", info.courseId)
                                            .put("couponid", getViewModel().couponId)
                                            .toString(), new RouteCallbackAdapter<androidx.fragment.app.FragmentActivity>() {
                                        @Override
                                        public void onResult(androidx.fragment.app.FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                                            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                                                String couponId = data.getStringExtra("couponId");
                                                // A chosen coupon is stored and the detail reloaded
                                                // with an error toast, which runs this observer
                                                // again with new prices; an empty id keeps the
                                                // current coupon.
                                                if (StringUtil.isNotEmpty(couponId)) {
                                                    getViewModel().couponId = couponId;
                                                    getViewModel().loadDetail(Toast2.errorDefault());
                                                }
                                            }
                                        }
                                    });
                        }
                    });

                    // A spread id from the server locks the input and turns the scan button into a
                    // help button.
                    if (StringUtil.isNotEmpty(info.spreadId)) {
                        spreadIdInput.setText(info.spreadId);
                        spreadIdInput.setEnabled(false);
                        scanButton.setImageResource(R.drawable.ic_help);
                        scanButton.setOnClickListener(new ThrottledClickListener() {
                            @Override
                            public void onThrottledClick(View view) {
                                // Tapping shows "the referral code is still in its protection
                                // period and cannot be changed for now".
                                DialogHelper.showContentDialog(getActivity(), "推荐码还在保护期内，暂时不支持修改", new DialogOptions.DialogButton[]{new DialogOptions.CopyAction("知道了")});
                            }
                        });
                    } else {
                        // Re-enables the input when the server returns no spread id.
                        spreadIdInput.setEnabled(true);
                    }
                }
            }
        });

        // Receives the spread id found by the route refresh in the view model's onCreate and
        // writes it into the input with the cursor at the end.
        getViewModel().spreadIdData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String spreadId) {
                if (StringUtil.isNotEmpty(spreadId)) {
                    spreadIdInput.setText(spreadId);
                    spreadIdInput.setSelection(spreadId.length());
                }
            }
        });

        // A non-empty value is used as the name of a tracking event.
        getViewModel().orderInfo.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String orderInfo) {
                if (StringUtil.isNotEmpty(orderInfo)) {
                    sendOrderInfo(orderInfo);
                }
            }
        });

        // Receives the order id that submitOrder returns and starts payment.
        getViewModel().payOrderId.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String orderId) {
                // An empty id shows "submission error, please try again later" and keeps the page
                // open.
                if (StringUtil.isEmpty(orderId)) {
                    getMessageSink().showMessage("信息提交异常，请稍后再试");
                    return;
                }
                // Opens the payment route for this order and acts on its result.
                Navigator.openWithCallback(getActivity(), RouteUrl.create("order/pay").put("orderId", orderId).toString(), new RouteCallbackAdapter() {
                    @Override
                    public void onResult(androidx.fragment.app.FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                        // Only an OK result with data is read, and only a non-empty tradeId opens
                        // the course/payresult route.
                        if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                            String tradeId = data.getStringExtra("tradeId");
                            // This orderId comes from the payment page's result and shadows the
                            // observer's parameter.
                            String orderId = data.getStringExtra("orderId");
                            if (StringUtil.isNotEmpty(tradeId)) {
                                Navigator.openWithCallback(getActivity(), RouteUrl.create("course/payresult").put("tradeId", tradeId).put("orderId", orderId).toString(), new RouteCallbackAdapter() {
                                    @Override
                                    public void onResult(androidx.fragment.app.FragmentActivity activity, int requestCode, int resultCode, Intent data) {

                                    }
                                });
                            }
                        } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                            // A cancelled payment sends the user to the order list.
                            Navigator.open("order/list");
                        }

                        // Any result of the payment page ends here: the activity reports RESULT_OK
                        // and closes, after opening the result or list page if one applies.
                        setResult(android.app.Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Renders the course title and content as HTML and loads the course image.
     */
    private void showHeader(OrderConfirmInfo.OrderCourseItem orderCourseItem) {
        titleText.setText(HtmlUtil.fromHtml(orderCourseItem.title));
        ImageLoader.display(iconImage, orderCourseItem.image);
        priceText.setText(HtmlUtil.fromHtml(orderCourseItem.content));
    }

    /**
     * Sends a tracking event only when loadDetail has stored an id. Missing text fields are sent
     * as empty strings, while addressId may be null.
     */
    private void sendOrderInfo(String orderInfo) {
        if (StringUtil.isNotEmpty(getViewModel().orderId)) {
            Map<String, Object> data = new HashMap<>();
            data.put("orderId", getViewModel().orderId);
            data.put("activityId", StringUtil.isNotEmpty(getViewModel().activityId) ? getViewModel().activityId : "");
            data.put("userName", StringUtil.isEmpty(nameInput.getTextValue()) ? "" : nameInput.getTextValue());
            data.put("telephone", StringUtil.isEmpty(phoneInput.getTextValue()) ? "" : phoneInput.getTextValue());
            data.put("spreadId", StringUtil.isEmpty(spreadIdInput.getTextValue()) ? "" : spreadIdInput.getTextValue());
            data.put("addressId", getViewModel().addressId);
            data.put("address", districtText.getText().toString());
            // The event name is the orderInfo value, and the map holds the current form state.
            mPageTrack.trackEvent(orderInfo, data);
        }
    }

    @Override
    public String getPageName2() {
        // Page name used by the base activity.
        return "pay";
    }
}
