package com.bralavia.ghs.wallet;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.miretor.stl.router.annotation.Task;
import com.bralavia.ghs.config.PreLoginTask;

@RouterHost("app.example")
@RouterScheme("ghs")
public interface WalletRouter {

    /**
     * The coupon list. With a course id, usable coupons can be picked for it and the pick comes
     * back as the result extra "couponId"; couponid marks the current pick.
     */
    @Path("wallet/coupon")
    @Activity(CouponActivity.class)
    @Task(PreLoginTask.class)
    void openCoupon(@Param("courseid") String courseId,
                    @Param("couponid") String couponId);
}
