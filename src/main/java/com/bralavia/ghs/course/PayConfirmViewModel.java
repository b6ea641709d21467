/*
 * Holds the state of the order-confirmation page and calls CourseApi. loadDetail fetches the
 * confirm info for the page token and current couponId, publishes it on detail, and copies the
 * course id, activity id and selected address id into fields. submitOrder checks name and phone,
 * sends those fields with the user's input, and publishes the returned order id on payOrderId. The
 * activity writes addressId and couponId directly, so the next reload or submit uses the user's
 * choices. onCreate also refreshes route info and posts any spread id it carries.
 */
package com.bralavia.ghs.course;

import androidx.lifecycle.MutableLiveData;

import com.eastwood.common.mis.MisService;
import com.miretor.btl.common.Toast2;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.course.data.CourseApi;
import com.bralavia.ghs.course.data.model.Address;
import com.bralavia.ghs.course.data.model.OrderConfirmInfo;
import com.bralavia.ghs.course.data.model.OrderSubmitResult;
import com.bralavia.ghs.global.data.RouteInfo;
import com.bralavia.ghs.global.data.RouteManager;

import java.util.List;

public class PayConfirmViewModel extends BizViewModel {
    /**
     * Set from info.courseId by loadDetail and sent as the order id in submitOrder.
     */
    String orderId;
    String activityId;
    String addressId;
    /**
     * Null until the user picks a coupon; both loadDetail and submitOrder send it.
     */
    String couponId;
    private CourseApi repository;
    MutableLiveData<OrderConfirmInfo> detail;
    MutableLiveData<String> spreadIdData;
    MutableLiveData<String> orderInfo;
    MutableLiveData<String> payOrderId;

    public PayConfirmViewModel() {
        repository = new CourseApi();
        detail = new MutableLiveData<>();
        spreadIdData = new MutableLiveData<>();
        orderInfo = new MutableLiveData<>();
        payOrderId = new MutableLiveData<>();
    }

    private String getPageToken() {
        // Read from the route's orderPageToken parameter.
        return StringUtil.safeString(getArgs().getString("orderPageToken"));
    }

    @Override
    public void loadData() {
        // Reloads the detail with a loading toast.
        loadDetail(Toast2.loading());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the first detail load together with the route refresh below.
        loadDetail(Toast2.loading());

        MisService.getService(RouteManager.class).refreshRoute(new RouteManager.RouteCallback() {
            @Override
            public void onRoute(RouteInfo routeInfo) {
                if (routeInfo != null && StringUtil.isNotEmpty(routeInfo.spreadId)) {
                    // postValue delivers on the main thread whatever thread calls this callback.
                    spreadIdData.postValue(routeInfo.spreadId);
                }
            }
        });
    }

    void loadDetail(Toast2 toast) {
        repository.getOrderConfirm(couponId, getPageToken(), new BizCallback<OrderConfirmInfo>(getMessageHost()) {
            @Override
            protected void onSuccessData(OrderConfirmInfo info) {
                // Published even when null; the activity's observer ignores null.
                detail.setValue(info);

                if (info != null) {
                    orderId = info.courseId;
                    activityId = info.activityId;

                    if (info.selectedAddress != null) {
                        // Keeps the previous addressId when the response has no selected address.
                        addressId = info.selectedAddress.addressId;
                    }
                }
            }

            @Override
            protected Toast2 getPlaceholder() {
                return toast;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected boolean isLoadingVisible() {
                return true;
            }
        });

    }

    /**
     * The third argument carries the spread id input text.
     */
    void submitOrder(String userName, String telephone, String sportId) {
        if (StringUtil.isEmpty(userName)) {
            getMessageHost().showText("请填写报班人姓名");
            return;
        }
        if (StringUtil.isEmpty(telephone)) {
            getMessageHost().showText("请填写报班人联系方式");
            return;
        }

        // addressId and couponId go out as they stand, and either may be null.
        repository.submitOrder(orderId, activityId, userName, telephone, sportId, addressId, couponId, new BizCallback<OrderSubmitResult>(getMessageHost()) {
            @Override
            protected void onSuccessData(OrderSubmitResult result) {
                if (result != null) {
                    // A non-null result publishes its orderId even if empty, and the activity
                    // reports that case to the user.
                    payOrderId.setValue(result.orderId);
                }
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.errorDefault();
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }
        });
    }

    // Index of the first address whose name matches, or -1 if none does
    int findChargeIndex(List<Address> addresses, String defaultAddress) {
        for (int i = 0; i < addresses.size(); i++) {
            // A match means the displayed text contains the address name, e.g. text "Haidian
            // North" matches a name "Haidian", so an earlier shorter name can win.
            if (StringUtil.contains((CharSequence) defaultAddress, (CharSequence) addresses.get(i).addressName)) {
                return i;
            }
        }

        return -1;
    }

    // Splits an 11-digit number into 3-4-4 groups separated by spaces
    String formatPhone(String phone) {
        // Null or empty input gives an empty string.
        if (StringUtil.isEmpty(phone)) {
            return "";
        }

        if (phone.length() != 11) {
            // Any other length is returned unchanged, e.g. "12345" stays "12345".
            return phone;
        }

        // "13800001111" becomes "138 0000 1111".
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
