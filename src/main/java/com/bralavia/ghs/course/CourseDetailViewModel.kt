/*
 * Fetches a course's detail by its "courseid" argument and keeps it both in courseDetail and in
 * courseDetailLiveData for observers. queryFollowStatus sends the current action for this course
 * to PoiService and reports the result as a Boolean. loadPrice confirms the cached course,
 * optionally with its activity id, and publishes the returned order page token. loadPrice reads
 * courseDetail with !!, so a successful loadCourseDetail must come first.
 */
package com.bralavia.ghs.course

import androidx.lifecycle.MutableLiveData

import com.eastwood.common.mis.MisService
import com.miretor.btl.common.Toast2
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.course.data.CourseApi
import com.bralavia.ghs.course.data.model.CourseConfirmInfo
import com.bralavia.ghs.course.data.model.CourseDetail
import com.bralavia.ghs.global.data.PoiService

class CourseDetailViewModel : BizViewModel() {
    private val repository = CourseApi()
    /**
     * Read from the page arguments on every access. It is an empty string when "courseid" is
     * absent, and that empty id is still sent to the repository.
     */
    val courseId get() = args.getString("courseid") ?: ""

    public var courseDetailLiveData = MutableLiveData<CourseDetail>()
    /**
     * Set only from a non-null successful load. loadPrice dereferences it with !!, so it must be
     * set before loadPrice runs.
     */
    var courseDetail: CourseDetail? = null
    val ACTION_ADD = "add"
    val ACTION_CANCEL = "cancel"
    /**
     * Passed to collect as the operation string, and it also decides the Boolean that
     * queryFollowStatus publishes on success.
     */
    var action = ACTION_ADD
    var followedLiveData = MutableLiveData<Boolean>()
    /**
     * loadPrice posts the order page token here, not a message text.
     */
    var toastLiveData = MutableLiveData<String>()

    override fun loadData() {
        loadCourseDetail()
    }

    override fun onCreate() {
        super.onCreate()
        loadCourseDetail()
    }

    fun loadCourseDetail() {
        repository.getCourseDetail(courseId, object : BizCallback<CourseDetail>(messageHost) {
            override fun onSuccessData(data: CourseDetail?) {
                // A null payload leaves both the cached detail and the LiveData unchanged.
                data?.let {
                    courseDetail = it
                    courseDetailLiveData.value = it
                }
            }

            override fun interceptError(errorCode: Int, bizResponse: BizResponse<*>?): Boolean {
                return false
            }

            override fun getPlaceholder(): Toast2 {
                return Toast2.loading()
            }

            override fun isLoadingVisible(): Boolean {
                return true
            }
        })
    }

    fun queryFollowStatus() {
        // On success followedLiveData becomes true for ACTION_ADD and false for ACTION_CANCEL, so
        // after a cancel observers see false. Errors are ignored and leave followedLiveData
        // unchanged.
        MisService.getService(PoiService::class.java).collect(messageHost, action, courseId, "course", object : PoiService.ResultCallback<String> {
            override fun onSuccess(data: String) {
                followedLiveData.value = action == ACTION_ADD
            }

            override fun onError(msg: String) {

            }
        })
    }

    fun loadPrice(price: String?, isActivity: Boolean) {
        // The activity id is sent only when isActivity is true, otherwise an empty string. A null
        // price is passed through as is.
        repository.confirmCourse(courseDetail!!.courseId, if (isActivity) courseDetail!!.activityId else "", price, object : BizCallback<CourseConfirmInfo>(messageHost) {
            override fun onSuccessData(first: CourseConfirmInfo?) {
                // No value is posted when the response is null or its token is empty.
                if (first != null && StringUtil.isNotEmpty(first.orderPageToken)) {
                    toastLiveData.value = first.orderPageToken
                }
            }

            override fun interceptError(errorCode: Int, bizResponse: BizResponse<*>?): Boolean {
                return false
            }

            override fun getPlaceholder(): Toast2 {
                return Toast2.errorDefault()
            }

            override fun isLoadingVisible(): Boolean {
                return false
            }
        })
    }
}
