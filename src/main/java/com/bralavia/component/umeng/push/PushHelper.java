/*
 * Sets up the Umeng push agent and passes its events on to PushManager's PushDispatcher. init()
 * gets the agent for the application, keeps it in pushAgent, applies notification settings, starts
 * device registration and installs a click handler and an arrival handler. Clicked messages, and
 * arriving messages with neither title nor text, go to the dispatcher as JSON. A successful
 * registration passes the device token to the dispatcher. setAlias and deleteAlias use the stored
 * agent, so init must run before them or they hit a null field.
 */
package com.bralavia.component.umeng.push;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.miretor.stl.util.json.JsonUtil;
import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.umeng.push.client.PushManager;
import com.bralavia.component.util.AppContext;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class PushHelper {

    private static PushHelper instance;

    /**
     * Creates the single instance lazily on the first call.
     */
    public static PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }
    
    /**
     * Null until init runs; read later by the arrival handler and by both alias methods.
     */
    private PushAgent pushAgent;
    
    public void init(){
        PushAgent mPushAgent = PushAgent.getInstance(AppContext.getApplication());  
        // Kept in the field so the anonymous message handler and the alias methods reach the same
        // agent that was configured here.
        pushAgent = mPushAgent;
        mPushAgent.setResourcePackageName(PushManager.PushDispatcher.getInstance().getPushPackageName());

        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setDisplayNotificationNumber(3);
        // Registration is asynchronous; the token arrives later in onSuccess.
        registerDevice(mPushAgent);

        //设置通知栏点击事件的回调
        UmengNotificationClickHandler handler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, final UMessage msg) {
                LogUtil.debug("UPush click message = %s\nextra= %s", JsonUtil.toJson(msg), msg.extra);
                // The whole message is serialized to JSON, so the dispatcher receives the extra
                // map along with title and text.
                PushManager.PushDispatcher.getInstance().register(context, JsonUtil.toJson(msg));
            }
        };
        mPushAgent.setNotificationClickHandler(handler);

        //设置通知栏到达的回调
        mPushAgent.setMessageHandler(new UmengMessageHandler(){
            @Override
            public android.app.Notification getNotification(final Context context, UMessage msg) {
                LogUtil.debug("UPush receive message = %s\nextra= %s", JsonUtil.toJson(msg), msg.extra);
                // A message with empty title and text is treated as silent: foreground display is
                // switched off and the message is dispatched at once. Any other message turns
                // foreground display back on, because the flag lives on the shared agent and
                // persists from one message to the next.
                if(StringUtil.isEmpty(msg.title) && StringUtil.isEmpty(msg.text)){
                    pushAgent.setNotificaitonOnForeground(false);

                    // 无需显示的消息直接分发
                    PushManager.PushDispatcher.getInstance().register(context, JsonUtil.toJson(msg));

                }else{
                    pushAgent.setNotificaitonOnForeground(true);
                }
                // Both branches still let the default builder produce the notification.
                return super.getNotification(context, msg);
            }

        });

    }

    private void registerDevice(PushAgent mPushAgent) {
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // A null or empty token is ignored, so the dispatcher is not given an empty token.
                if(!TextUtils.isEmpty(deviceToken)){
                    LogUtil.debug("UPush device_token: " + deviceToken);
                    PushManager.PushDispatcher.getInstance().setPushToken(deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged; nothing retries the registration.
                LogUtil.error(String.format("UPush failure: %s %s", s, s1));
            }
        });
    }

    /**
     * 设置别名
     *
     * @param alias 别名
     * @param type  别名类型
     */
    public void setAlias(String alias, final String type) {
        // The result only reaches the log together with the type; the caller gets no success flag.
        pushAgent.setAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtil.debug("UPush result=%s type=%s %s", b, type, s);
            }
        });
    }


    /**
     * 删除别名
     *
     * @param alias 别名
     * @param type  别名类型
     */
    public void deleteAlias(String alias, final String type) {
        // As with setAlias, the outcome is only logged.
        pushAgent.deleteAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtil.debug("UPush result=%s type=%s %s", b, type, s);
            }
        });
    }
}
