/*
 * Keeps the user's UserInfo and UserProfile in two cache levels: memory first, then the app cache,
 * with app-cache hits copied into memory. Getters never return null; missing data gives empty
 * objects or "". Login state requires a non-empty userId and token. Logout removes the push alias,
 * updates and then clears the HTTP session, wipes cached user data and posts EVENT_USER_LOGOUT.
 * requestUserInfo fetches the profile, stores it, then notifies the callback and the bus.
 */
package com.bralavia.ghs.base.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miretor.stl.util.AppUtils;
import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.bus.EventBuses;
import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.http.config.HttpConfig;
import com.bralavia.component.umeng.push.client.PushManager;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.data.UserInfo;
import com.bralavia.ghs.base.data.UserProfile;

/**
 * <p>
 * 用户相关
 */
public class UserHelper {

    private static final String USER_KEY = "user";
    private static final String USER_CENTER_KEY = "user_center";
    public static final String EVENT_USER_LOGIN = "event_user_login";
    public static final String EVENT_USER_LOGOUT = "event_user_logout";
    public static final String EVENT_USER_PERSONAS = "event_user_personas";

    private static UserHelper instance;

    /**
     * Checks for null again inside the class lock, so two threads arriving together construct only
     * one instance.
     */
    public static UserHelper getInstance() {
        if (instance == null) {
            synchronized (UserHelper.class) {
                if (instance == null) {
                    instance = new UserHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 用户是否登录
     *
     * @return 是否
     */
    public boolean isLoggedIn() {
        // Both values must be non-empty; a cached user with an id but no token counts as logged
        // out.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }

    /**
     * 获取userId
     *
     * @return userId
     */

    public String getUserId() {
        // Calls getUserInfo up to three times, each time going through the cache lookup; an empty
        // or null id yields "".
        return getUserInfo() != null && StringUtil.isNotEmpty(getUserInfo().userId)
                ? getUserInfo().userId
                : "";
    }

    /**
     * 获取token
     *
     * @return token
     */

    public String getToken() {
        return getUserInfo() != null && StringUtil.isNotEmpty(getUserInfo().token)
                ? getUserInfo().token
                : "";
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    @NonNull
    public UserInfo getUserInfo() {
        // Memory first; on a miss the app cache is read and the hit is copied into memory so the
        // next call is served from memory.
        UserInfo userInfo = CacheManager.memoryCache.getValueOfClass(USER_KEY, UserInfo.class);
        if (userInfo == null) {
            userInfo = CacheManager.appCache.getValueOfClass(USER_KEY, UserInfo.class);
            if (userInfo != null) {
                CacheManager.memoryCache.put(USER_KEY, userInfo);
            }
        }
        if (userInfo == null) {
            // This empty object is not cached, so a missing user stays missing.
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * 登录(缓存用户信息）
     *
     * @param userInfo 用户信息
     * @return 是否保存成功
     */
    public boolean saveUserInfo(UserInfo userInfo) {
        // Rejects null or an empty userId and returns false without touching either cache.
        if (userInfo == null || TextUtils.isEmpty(userInfo.userId)) {
            LogUtil.error("UserHelper 警告！用户信息或用户id为空，不允许设置用户");
            return false;
        }

        // Writes memory, then the app cache, so both levels hold the same object.
        CacheManager.memoryCache.put(USER_KEY, userInfo);
        CacheManager.appCache.put(USER_KEY, userInfo);
        return true;
    }

    @NonNull
    public UserProfile getUserCenter() {
        UserProfile profile = CacheManager.memoryCache.getValueOfClass(USER_CENTER_KEY, UserProfile.class);
        if (profile == null) {
            profile = CacheManager.appCache.getValueOfClass(USER_CENTER_KEY, UserProfile.class);
            if (profile != null) {
                CacheManager.memoryCache.put(USER_CENTER_KEY, profile);
            }
        }
        if (profile == null) {
            profile = new UserProfile();
        }
        return profile;
    }

    public boolean isFemale() {
        // Only an exact match of that literal counts as female.
        return StringUtil.isEqual("女", getUserCenter().gender);
    }

    public boolean needsFillInfo() {
        // The prompt is needed only when the server flag is set and the app cache has no entry
        // under the device id joined with the user id. Such an entry suppresses the prompt for
        // that device and user.
        return getUserInfo().needFillInfo
                && !CacheManager.appCache.contains(AppUtils.getDeviceId(AppContext.getContext()) + getUserId());
    }

    public boolean needsSpreadId() {
        return getUserInfo().needAddSpreadId;
    }

    public boolean saveUserCenter(UserProfile profile) {
        // Only a null profile is rejected; no field is checked.
        if (profile == null) {
            LogUtil.error("UserHelper 警告！用户信息或用户id为空，不允许设置用户");
            return false;
        }

        CacheManager.memoryCache.put(USER_CENTER_KEY, profile);
        CacheManager.appCache.put(USER_CENTER_KEY, profile);
        return true;
    }

    public void clearUserData() {
        CacheManager.memoryCache.remove(USER_KEY);
        CacheManager.memoryCache.remove(USER_CENTER_KEY);
        CacheManager.appCache.remove(USER_KEY);
        CacheManager.appCache.remove(USER_CENTER_KEY);
        // Runs after both keys are removed from both levels, then clears the other caches tied to
        // logout.
        CacheManager.clearLogoutCaches();
    }

    public String getPhone() {
        String telephone = getUserInfo().telephone;
        // Falls back to the profile's phone when UserInfo has none.
        return StringUtil.isEmpty(telephone) ? getUserCenter().telephone : telephone;
    }

    public String getMaskedPhone() {
        String telephone = getPhone();
        // Inputs shorter than 11 characters give "****". Otherwise it keeps the first 3
        // characters, adds four stars, and keeps everything from index 7; e.g. "13812345678"
        // becomes "138****5678".
        return StringUtil.isEmpty(telephone) || telephone.length() < 11
                ? "****"
                : telephone.substring(0, 3) + "****" + telephone.substring(7);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The alias removal and the session update read userId and token, which clearUserData
        // erases. Moving them after it would pass empty strings.
        PushManager.PushDispatcher.getInstance().removeAlias(getUserId(), "PUSH_UID");
        HttpConfig.getInstance().updateSession(getUserId(), getToken());
        HttpConfig.getInstance().clearSession();
        clearUserData();
        EventBuses.postAction(EVENT_USER_LOGOUT);
    }

    public void refreshUserInfo() {
        requestUserInfo(null);
    }

    public void requestUserInfo(final UserInfoCallback callback) {
        // Returns silently when logged out, so the callback is never invoked.
        if (!isLoggedIn()) {
            return;
        }

        final BaseApi userApi = new BaseApi();
        userApi.request("apiGetUserInfo", null, new DefaultBizCallback<UserProfile>() {
            @Override
            protected void onSuccessData(UserProfile data) {
                // A null result leaves the caches untouched and skips the callback and the event.
                onUserLoaded(data);
            }

            protected void onUserLoaded(UserProfile data) {
                if (data == null) {
                    return;
                }

                // The profile is cached before the callback and the event, so listeners that call
                // getUserCenter see the new data.
                saveUserCenter(data);
                if (callback != null) {
                    callback.onUserCenterLoaded(data);
                }
                EventBuses.postAction("event_update_nick");
            }
        });
    }

    public interface UserInfoCallback {

        /**
         * 加载用户详细信息成功
         *
         * @param userCenter 个人信息
         */
        void onUserCenterLoaded(UserProfile userCenter);
    }
}
