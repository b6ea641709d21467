/*
 * Implements VideoService.play: logs a user into the Xuekao API and hands the listener the
 * configured video page URL. The user must be logged in, have a video course and hold a stored
 * account and an encrypted password. The password is decrypted with the app's AES key and IV from
 * SecurityUtil. onComplete checks the reply and, when an account comes back, looks up
 * "apiXuekaoPage" in ServiceConfig.serviceMap. onStart shows loading on the host, and onFinish
 * hides it after a delay.
 */
package com.bralavia.ghs.xuekao;

import com.alibaba.fastjson.JSONObject;
import com.miretor.btl.common.MessageHost;
import com.miretor.stl.http.Response2;
import com.miretor.stl.http.callback.TypedCallback;
import com.miretor.stl.http.exception.HttpException;
import com.miretor.stl.http.request.AbstractRequest;
import com.miretor.stl.security.SecurityUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.crypto.AesUtil;
import com.miretor.stl.util.json.JsonUtil;
import com.miretor.stl.util.thread.ThreadUtils;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.ServiceConfig;
import com.bralavia.ghs.base.data.UserProfile;
import com.bralavia.ghs.xuekao.api.XuekaoApi;
import com.bralavia.ghs.xuekao.service.VideoService;

public class XuekaoLoginHandler implements VideoService {

    private XuekaoApi api = new XuekaoApi();

    /**
     * The listener is only called on a successful login with an "apiXuekaoPage" entry in
     * ServiceConfig.serviceMap. Every other path leaves it uncalled.
     */
    @Override
    public void play(final MessageHost host, final OnVideoResultListener listener) {
        // With no logged-in user, play does nothing: no request, no loading and no callback.
        if (UserHelper.getInstance().isLoggedIn()) {
            UserProfile user = UserHelper.getInstance().getUserCenter();
            // A missing profile, no video course, an empty account, an empty stored password or
            // one that decrypts to empty all make play return silently.
            if (user == null || !user.hasVideoCourse || StringUtil.isEmpty(user.wkAccount)
                    || StringUtil.isEmpty(user.wkPassword) || StringUtil.isEmpty(AesUtil.decrypt(SecurityUtil.getAESKey(AppContext.getContext()),
                    SecurityUtil.getAESIV(AppContext.getContext()), user.wkPassword))){
                return;
            }

            // The password is decrypted again here for the request, using the same key and IV as
            // the check above.
            api.login(user.wkAccount, AesUtil.decrypt(SecurityUtil.getAESKey(AppContext.getContext()),
                    SecurityUtil.getAESIV(AppContext.getContext()), user.wkPassword), new TypedCallback<String>() {
                @Override
                public void onStart() {
                    host.showLoading();
                }

                @Override
                public boolean accept(String value) {
                    return false;
                }

                @Override
                public void onProgress(long current, long total) {

                }

                @Override
                public void onComplete(AbstractRequest<?> request, Response2<String> response) {
                    // A login only counts when the message holds a "V" string that is itself JSON
                    // with a non-empty "account". For example, {"V":"{\"account\":\"a\"}"}
                    // succeeds.
                    JSONObject jsonObject = JsonUtil.fromJson(response.getMessage(), JSONObject.class);
                    if (jsonObject != null) {
                        String v = jsonObject.getString("V");
                        if (StringUtil.isNotEmpty(v)) {
                            jsonObject = JsonUtil.fromJson(v, JSONObject.class);
                            if (jsonObject != null && StringUtil.isNotEmpty(jsonObject.getString("account"))) {
                                // If serviceMap is null or lacks "apiXuekaoPage", the login still
                                // counts as a success: play returns without a toast and without
                                // calling the listener.
                                if (ServiceConfig.serviceMap != null && ServiceConfig.serviceMap.containsKey("apiXuekaoPage")) {
                                    listener.onVideoUrl(ServiceConfig.serviceMap.get("apiXuekaoPage").url);
                                }
                                return;
                            }
                        }
                    }
                    // Reached for a non-JSON message, a missing or empty "V", or an empty
                    // "account".
                    ToastUtil.show("账号密码错误");
                }

                @Override
                public void onSuccess(AbstractRequest<?> request, Response2<String> response) {

                }

                @Override
                public void onError(AbstractRequest request, HttpException e) {
                }

                @Override
                public void onFinish(boolean succ) {
                    // Loading is hidden 800 ms after the request finishes, whatever succ is.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            host.hideLoading();
                        }
                    }, 800);
                }
            });
        }
    }
}
