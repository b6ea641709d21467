/*
 * Supplies the page fields for analytics events of one FragmentActivity: module, page class name,
 * title, optional web URL, user id, hashed device id, and referers taken from the previous
 * activity on ActivityStack. getTrackingParams gathers them into one map, and trackEvent merges
 * that map into an event's parameters before passing the event to BuriedFacade. The referer
 * getters read and write shared fields on UmengConfig, so their results depend on what earlier
 * trackers stored there.
 */
package com.bralavia.component.page

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.config.HttpConfig
import com.bralavia.component.umeng.buried.BuriedFacade
import com.bralavia.component.umeng.buried.PageBuried
import com.bralavia.component.umeng.buried.UmengConfig
import com.bralavia.component.util.AppContext
import com.ta.utdid2.device.UTDevice
import java.util.HashMap
import java.util.Locale

class PageTracker : PageBuried {

    private val webUrl: String

    private val activity: FragmentActivity

    private val pageModule: String

    constructor(activity: FragmentActivity, pageModule: String) {
        this.activity = activity
        this.pageModule = pageModule
        this.webUrl = ""
    }

    constructor(activity: FragmentActivity, pageModule: String, webUrl: String) {
        this.activity = activity
        this.pageModule = pageModule
        this.webUrl = webUrl
    }

    override fun getContext(): Context? {
        return activity
    }

    override fun getModuleReferer(): String {
        // The referer is the previous activity's getPageName2(); with no previous activity, or one
        // that is not a BaseActivity, the result is empty. A name that differs from this module is
        // stored in UmengConfig.appKey and returned; a name equal to this module returns the value
        // stored there earlier.
        if (ActivityStack.getPreviousActivity<Activity>() != null) {
            val previousActivity = ActivityStack.getPreviousActivity<Activity>() as? BaseActivity<*>
            if (previousActivity != null) {
                val referer: String = previousActivity.getPageName2()
                return if (!StringUtil.isEqual(pageModule, referer)) {
                    UmengConfig.appKey = referer

                    referer
                } else {
                    UmengConfig.appKey
                }
            }
        }

        return ""
    }

    override fun getPageReferer(): String {
        if (ActivityStack.getPreviousActivity<Activity>() != null) {
            val previousActivity = ActivityStack.getPreviousActivity<Activity>() as? BaseActivity<*>
            if (previousActivity != null) {
                val pageReferer: String = previousActivity.getPageName2()
                // Compared by page name like the module referer, but the value kept in
                // UmengConfig.appSecret and returned is the previous activity's simple class name.
                val pageRefererName: String = previousActivity.javaClass.getSimpleName()
                return if (!StringUtil.isEqual(pageModule, pageReferer)) {
                    UmengConfig.appSecret = pageRefererName

                    pageRefererName
                } else {
                    UmengConfig.appSecret
                }
            }
        }

        return ""
    }

    override fun getModule(): String {
        return pageModule
    }

    override fun getPageName(): String {
        return activity.javaClass.getSimpleName()
    }

    override fun getPageTitle(): String {
        return if (activity.title == null) "" else activity.title.toString()
    }

    override fun getUserId(): String {
        return if (StringUtil.isNotEmpty(HttpConfig.getInstance().userId)) HttpConfig.getInstance().userId!! else ""
    }

    override fun getDeviceId(): String {
        // The UTDID is lowercased in the default locale before hashing, so the id is the MD5 of
        // that lowercase form.
        return com.miretor.stl.util.encrypt.MD5Util.md5(UTDevice.getUtdid(AppContext.getContext()).lowercase(Locale.getDefault()))
    }

    override fun getPageUrl(): String {
        return webUrl
    }

    override fun getTrackingParams(): Map<String, Any> {
        val params: MutableMap<String, Any> = HashMap()
        params["moduleReferer"] = getModuleReferer()
        params["module"] = getModule()
        params["pageReferer"] = getPageReferer()
        params["page"] = getPageName()
        params["pageTitle"] = getPageTitle()
        params["pageUrl"] = getPageUrl()
        params["user"] = getUserId()
        params["device"] = getDeviceId()
        return params
    }

    fun trackEvent(eventId: String, params: MutableMap<String, Any>?) {
        if (params != null) {
            // Writes into the caller's map, and any key also set by getTrackingParams takes the
            // tracked value; with no map the event goes out without page fields.
            params.putAll(getTrackingParams())
            BuriedFacade.onEvent(eventId, params)
        } else {
            BuriedFacade.onEvent(eventId)
        }
    }

    fun trackEvent(eventId: String) {
        trackEvent(eventId, null)
    }

}
