package com.bralavia.ghs.config;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.MisService;
import com.miretor.stl.router.UrlRouteApplier;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.bralavia.component.base.config.AppConfig;
import com.bralavia.component.http.config.ConfigProvider;
import com.bralavia.component.http.sign.RequestBuilder;
import com.bralavia.component.router.config.RouterProvider;
import com.bralavia.ghs.base.config.NetworkConfig;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.config.impl.WebScriptInjector;
import com.bralavia.ghs.global.data.UpdateDialogs;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * <p>
 * 组件配置：把本应用的路由、网络、Web 配置装入组件层的 AppConfig。
 * Runs before the router, HTTP and web layers start (InitTask.onInitComponent), since each reads
 * AppConfig once when it is first used.
 */
public class InitCopCenter implements IAutoBowArrow {

    @Override
    public void shoot() {
        new AppConfig.Builder()
                .setDebugEnabled(com.bralavia.ghs.AppConfig.DEBUG)
                .withRouterConfig(new AppRouterProvider())
                .withHttpConfig(new AppHttpProvider())
                .withWebConfig(new WebScriptInjector())
                .build();
    }

    /**
     * Scheme and host of the app's own links; http and https links go to HttpRouterHandler.
     */
    static class AppRouterProvider implements RouterProvider {
        @Override
        public String getScheme() {
            return RouterConfig.SCHEME;
        }

        @Override
        public String getHost() {
            return RouterConfig.HOST;
        }

        @Override
        public UrlRouteApplier getHandler() {
            return new HttpRouterHandler();
        }

        @Override
        public String rewriteUrl(String url) {
            return null;
        }
    }

    /**
     * The API hosts, and the session of the signed-in user kept by UserHelper, so a restart
     * continues the saved session. Requests are signed by the component's default signer.
     */
    static class AppHttpProvider implements ConfigProvider {
        @Override
        public Interceptor getInterceptor() {
            return null;
        }

        @Override
        public List<String> getHosts() {
            return NetworkConfig.HOSTS;
        }

        @Override
        public Map<String, String> getHeaders() {
            return null;
        }

        @Override
        public String getAppId() {
            return null;
        }

        @Override
        public String getAesKey() {
            return null;
        }

        @Override
        public String getAesIv() {
            return null;
        }

        @Override
        public String getSessionKey() {
            return UserHelper.getInstance().getUserId();
        }

        @Override
        public String getSessionIv() {
            return UserHelper.getInstance().getToken();
        }

        @Override
        public Map<String, Object> getExtras() {
            return null;
        }

        @Override
        public String getUserId() {
            return UserHelper.getInstance().getUserId();
        }

        @Override
        public boolean isDisabled() {
            return false;
        }

        @Override
        public RequestBuilder buildRequest(Map<String, ?> query, Map<String, ?> body) {
            return null;
        }

        /**
         * A signed-in user's session that the server refuses (401: signed in elsewhere, or gone)
         * gets the session-conflict notice, which signs out; other errors go to the caller.
         */
        @Override
        public boolean validate(int code, String msg) {
            Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
            if (code != 401 || !UserHelper.getInstance().isLoggedIn() || !(activity instanceof FragmentActivity)) {
                return false;
            }
            MisService.getService(UpdateDialogs.class).showUpdate((FragmentActivity) activity, msg);
            return true;
        }
    }
}
