/*
 * Listens for named events on the main thread after registering with EventCenter in shoot. A shake
 * opens the debug page. A logout event passes the app context to CustomerManager. An app-update
 * event asks the DistrictDataStore service to check for updates against the current activity.
 */
package com.bralavia.component.base.init;

import android.support.v4.app.FragmentActivity;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.AutoTarget;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.event.EventCenter;
import com.miretor.stl.event.model.NamedEvent;
import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.bralavia.biz.global.mis.DistrictDataStore;
import com.bralavia.component.customer.CustomerManager;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.AppContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@AutoBowArrow(target = "on_main_thread", priority = -2)
public class EventInit implements IAutoBowArrow {

    @Override
    public void shoot() {
        EventCenter.register(this);

        // Called right after registration; its body is empty in this class.
        onBizEventInitial();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NamedEvent event) {
        // A null event is ignored before its name is read.
        if (event == null) {
            return;
        }

        LogUtil.debug("BaseApplication onEvent - " + event.name);

        //接收到摇一摇的事件，就打开调试页
        if (StringUtil.isEqual((CharSequence) event.name, (CharSequence) "event_shake")) {
            // "event_shake" is posted by BizActivity's shake detector, which runs only in debug
            // builds.
            Navigator.open("debug/main");
        }

        if (StringUtil.isEqual((CharSequence) event.name, (CharSequence) "event_user_logout")) {
            CustomerManager.onUserLogout(AppContext.getContext());
        }

        if (StringUtil.isEqual((CharSequence) event.name, (CharSequence) "event_app_update")) {
            // The top activity is cast to FragmentActivity, so this branch requires the current
            // activity to be one; any other type throws ClassCastException.
            com.eastwood.common.mis.MisService.getService(DistrictDataStore.class)
                    .checkUpdate((FragmentActivity) ActivityStackManager.getInstance().getCurrentActivity(), true);
        }
    }

    @AutoTarget(name = "biz_event_initial")
    private void onBizEventInitial() {

    }
}
