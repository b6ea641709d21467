/*
 * Declares the app's course routes under the ghs scheme and the app.courses.example host. Each
 * method binds a path to an activity, and each @Param names the query key for its argument. The
 * two payment routes also carry a request code and the PreLoginTask task.
 */
package com.bralavia.ghs.course;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RequestCode;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.miretor.stl.router.annotation.Task;
import com.bralavia.ghs.config.PreLoginTask;

@RouterHost("app.courses.example")
@RouterScheme("ghs")
public interface CourseRouter {

    @Path("course/list")
    @Activity(AllCourseActivity.class)
    void openCourseList(@Param("categoryid") String categoryId, @Param("institutionid") String orgId);

    @Path("course/detail")
    @Activity(CourseDetailActivity.class)
    void openCourseDetail(@Param("courseid") String courseId);

    /**
     * PayConfirmViewModel reads its page token from the orderPageToken key.
     */
    @Path("course/payconfirm")
    @Activity(PayConfirmActivity.class)
    @RequestCode(3002)
    @Task(PreLoginTask.class)
    void openPayConfirm(@Param("orderPageToken") String orderPageToken);

    /**
     * PayConfirmActivity opens this path with tradeId and orderId after a successful payment.
     */
    @Path("course/payresult")
    @Activity(CoursePayResultActivity.class)
    @RequestCode(3001)
    @Task(PreLoginTask.class)
    void openPayResult(@Param("tradeId") String tradeId, @Param("orderId") String orderId);


}
