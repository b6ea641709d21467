/*
 * Registers itself on the app event bus and reacts on the main thread to ActionEvent actions.
 * Depending on the action, it opens the debug page, refreshes HTTP setup, user info and the push
 * alias on login, or leaves customer chat on logout. Other actions show the update dialog, open a
 * route taken from the event params, or return to the home tab. No event is handled until shoot
 * has registered this object.
 */
package com.bralavia.ghs.base.init

import androidx.fragment.app.FragmentActivity
import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.AutoTarget
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.bus.event.ActionEvent
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.lifecycle.ActivityStackManager
import com.bralavia.component.customer.CustomerHelper
import com.bralavia.component.http.interceptor.HttpInit
import com.bralavia.component.router.Navigator
import com.bralavia.component.umeng.push.PushHelper
import com.bralavia.component.util.AppContext
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.ghs.global.data.DialogHost
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AutoBowArrow(priority = -2, target = "on_main_thread")
class EventInit : IAutoBowArrow {
    override fun shoot() {
        EventBuses.register(this)
        onBizEventInitial()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActionEvent?) {
        // Null events are dropped. The checks below are separate ifs, but each compares a
        // different literal, so at most one branch runs per event.
        event ?: return
        LogUtil.debug("BaseApplication onEvent - " + event.action)
        if (StringUtil.isEqual(event.action, "event_shake")) {
            Navigator.open("debug/main")
        }
        if (StringUtil.isEqual(event.action, "event_user_login")) {
            // HttpInit is rerun on both login and logout, so HTTP setup is rebuilt after each
            // session change.
            HttpInit().init()
            UserHelper.getInstance().refreshUserInfo()
            // The alias is the user id read after the refresh call, and it is registered under the
            // type "PUSH_UID".
            PushHelper.getInstance().setAlias(UserHelper.getInstance().userId, "PUSH_UID")
        }
        if (StringUtil.isEqual(event.action, "event_user_logout")) {
            HttpInit().init()
            //退出IM
            CustomerHelper.exitChat(AppContext.getContext())
        }
        if (StringUtil.isEqual(event.action, "event_app_update")) {
            val dialogHost = com.eastwood.common.mis.MisService.getService(DialogHost::class.java)
            // The top activity of the stack must be a FragmentActivity; a null or any other
            // activity makes this cast throw.
            val currentActivity = ActivityStackManager.getInstance().getCurrentActivity() as FragmentActivity
            dialogHost.show(currentActivity, true, true)
        }
        if (StringUtil.isEqual("dialog_imp_event", event.action)) {
            // The event params are turned into a string and passed as the route; openIfValid
            // decides whether to open it.
            Navigator.openIfValid(event.params.toString())
        }
        if (StringUtil.isEqual("event_back_home", event.action) ) {
            AppUtils.goToHomeTab(0)
        }
    }

    @AutoTarget(name = "BIZ_EVENT_INITIAL")
    private fun onBizEventInitial() {

    }
}
