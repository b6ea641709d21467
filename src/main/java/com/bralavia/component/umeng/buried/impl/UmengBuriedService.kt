/*
 * Sends analytics to MobclickAgent. Page enter and leave tracking flatten a PageBuried into a
 * parameter map and send it as the single event Event_PageTrack, told apart by pageAction. Map
 * events are also logged as JSON. Page resume and stop mark page start and end plus activity
 * resume and pause.
 */
package com.bralavia.component.umeng.buried.impl

import android.content.Context
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.json.JsonUtil
import com.bralavia.component.umeng.buried.BuriedPageInfo
import com.bralavia.component.umeng.buried.BuriedService
import com.bralavia.component.umeng.buried.PageBuried
import com.bralavia.component.util.AppContext
import com.umeng.analytics.MobclickAgent

class UmengBuriedService : BuriedService {

    /**
     * 页面进入
     */
    override fun trackPageEnter(pageBuried: PageBuried) {
        // Null title, user and device become empty strings, while pageUrl is always stored here as
        // given, unlike in trackPageLeave.
        val params = HashMap<String, Any?>()
        params.put("moduleReferer", pageBuried.moduleReferer)
        params.put("module", pageBuried.module)
        params.put("pageReferer", pageBuried.pageReferer)
        params.put("page", pageBuried.pageName)
        params.put("pageTitle", pageBuried.pageTitle ?: "")
        params.put("pageUrl", pageBuried.pageUrl)
        params.put("user", pageBuried.userId ?: "")
        params.put("device", pageBuried.deviceId ?: "")
        params.put("pageAction", "enter")
        // This goes through the map overload below, so the parameters are also written to the
        // debug log.
        onEvent(AppContext.getContext(), "Event_PageTrack", params)
    }

    /**
     * 页面离开
     */
    override fun trackPageLeave(pageBuried: PageBuried) {
        val params = HashMap<String, Any?>()
        params.put("moduleReferer", pageBuried.moduleReferer)
        params.put("module", pageBuried.module)
        params.put("pageReferer", pageBuried.pageReferer)
        params.put("page", pageBuried.pageName)
        params.put("pageTitle", pageBuried.pageTitle ?: "")
        // Leave events carry pageUrl only when it is non-empty, so the key is absent rather than
        // empty.
        if (StringUtil.isNotEmpty(pageBuried.pageUrl)) {
            params.put("pageUrl", pageBuried.pageUrl)
        }
        params.put("user", pageBuried.userId ?: "")
        params.put("device", pageBuried.deviceId ?: "")
        params.put("pageAction", "leave")
        onEvent(AppContext.getContext(), "Event_PageTrack", params)
    }


    override fun onPageResume(buriedName: BuriedPageInfo) {
        // Page start comes before the activity resume; onPageStop ends the same page name before
        // pausing.
        MobclickAgent.onPageStart(buriedName.getPageName())
        MobclickAgent.onResume(buriedName.getFragment())
        LogUtil.debug("onResume buriedName= " + buriedName.getPageName())
    }


    override fun onPageStop(buriedName: BuriedPageInfo) {
        MobclickAgent.onPageEnd(buriedName.getPageName())
        MobclickAgent.onPause(buriedName.getFragment())
        LogUtil.debug("onPause buriedName= " + buriedName.getPageName())
    }

    override fun onEvent(context: Context, eventId: String) {
        MobclickAgent.onEvent(context, eventId)
    }

    override fun onEvent(context: Context, eventId: String, eventDesc: String) {
        MobclickAgent.onEvent(context, eventId, eventDesc)
    }

    override fun onEvent(context: Context, eventId: String, eventParams: Map<String, Any?>) {
        MobclickAgent.onEventObject(context, eventId, eventParams)
        // The whole map is serialized to JSON only for this debug log line.
        LogUtil.debug("umeng buried eventAction=%s params=%s", eventId, JsonUtil.toJson(eventParams))
    }


    override fun reportError(context: Context, error: String) {
        // Passes straight through to MobclickAgent with no local logging, unlike the map event.
        MobclickAgent.reportError(context, error)
    }

    override fun reportError(context: Context, e: Throwable) {
        MobclickAgent.reportError(context, e)
    }


}
