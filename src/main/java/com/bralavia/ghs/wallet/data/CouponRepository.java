package com.bralavia.ghs.wallet.data;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.BaseApi;

public class CouponRepository extends BaseApi {

    /**
     * One page of the user's coupons with the given status; with a course id the server marks
     * which of them can be used for it.
     */
    public void load(int page, String courseId, String activityId, String couponStatus, BizCallback callback) {
        request("apiCouponList", new MapUtil()
                .add("page", page)
                .add("courseId", courseId)
                .add("activityId", activityId)
                .add("couponStatus", couponStatus), callback);
    }
}
