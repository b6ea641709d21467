// Stand-in for Umeng push (com.umeng.umsdk:push is served, but it carries native code and needs
// Umeng's push service, which is not there). It keeps what it is given and answers as the absent
// service would: registration and aliases fail, nothing arrives.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static final String NO_SERVICE = "push service not available";
    private static PushAgent instance;

    private String resourcePackageName;
    private int notificationPlaySound;
    private int displayNotificationNumber;
    private boolean notificationOnForeground = true;
    private boolean appStarted;
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;
    private final Map<String, String> aliases = new HashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setNotificaitonOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", NO_SERVICE);
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        callback.onMessage(false, NO_SERVICE);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.remove(type);
        callback.onMessage(false, NO_SERVICE);
    }

    /** Test hook: the alias set for a type, null when none. */
    public String getAlias(String type) {
        return aliases.get(type);
    }

    public void onAppStart() {
        appStarted = true;
    }
}
