/*
 * Wraps the course server calls. Each method packs its arguments into a MapUtil under the server's
 * parameter names and passes them to the inherited request, together with an endpoint key and a
 * callback typed to the reply model. The reply models chain together: confirmCourse yields the
 * orderPageToken that getOrderConfirm takes, and submitOrder yields an orderId of the kind
 * getPayResult sends.
 */
package com.bralavia.ghs.course.data;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.BaseApi;
import com.bralavia.ghs.course.data.model.CourseConfirmInfo;
import com.bralavia.ghs.course.data.model.CourseDetail;
import com.bralavia.ghs.course.data.model.CourseListInfo;
import com.bralavia.ghs.course.data.model.OrderConfirmInfo;
import com.bralavia.ghs.course.data.model.OrderSubmitResult;
import com.bralavia.ghs.course.data.model.PayResult;

public class CourseApi extends BaseApi {

    /**
     * The keys sent differ from the parameter names: typeId goes out as categoryId, instId as
     * institutionId and provId as provinceId.
     */
    public void getCourseList(int page, String typeId, String provId, String instId, BizCallback<CourseListInfo> callback) {
        request(

                "apiCourseList",
                new MapUtil().add("page", page).add("categoryId", typeId).add("institutionId", instId).add("provinceId", provId)

                ,
                callback);
    }

    public void getCourseDetail(String courseId, BizCallback<CourseDetail> callback) {
        request("apiCourseDetail", new MapUtil().add("courseId", courseId), callback);
    }

    /**
     * The order id is sent under the key tradeId.
     */
    public void getPayResult(String orderID, BizCallback<PayResult> callback) {
        request("apiCoursePayResult", new MapUtil().add("tradeId", orderID), callback);
    }

    public void confirmCourse(String courseId, String activityId, String addressId, BizCallback<CourseConfirmInfo> callback) {
        request(


                "apiCourseConfirm",
                new MapUtil().add("courseId", courseId).add("activityId", activityId).add("addressId", addressId)

                ,
                callback);
    }

    public void getOrderConfirm(String couponId, String orderPageToken, BizCallback<OrderConfirmInfo> callback) {
        request("apiCourseOrderConfirm", new MapUtil().add("orderPageToken", orderPageToken).add("couponId", couponId), callback);
    }

    /**
     * username is sent as name and recommendToken as spreadId; addressId and couponId go out under
     * their own names.
     */
    public void submitOrder(String courseId, String activityId, String username, String telephone, String recommendToken,
                            String addressId, String couponId, BizCallback<OrderSubmitResult> callback) {
        request(

                "apiCourseOrderSubmit",
                new MapUtil().add("courseId", courseId).add("activityId", activityId).add("name", username)
                        .add("telephone", telephone).add("spreadId", recommendToken)
                        .add("addressId", addressId).add("couponId", couponId)

                ,
                callback);
    }
}
