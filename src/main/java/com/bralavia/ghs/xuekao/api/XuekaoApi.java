/*
 * Posts the video-platform login directly through HttpRequestFactory rather than the base request
 * helper. The api number and the post url are both read from config under the same key, and the
 * reply goes to a String-typed callback.
 */
package com.bralavia.ghs.xuekao.api;

import com.miretor.stl.http.callback.TypedCallback;
import com.bralavia.component.http.DeviceInfo;
import com.bralavia.component.http.HttpRequestFactory;
import com.bralavia.component.http.model.BizParameter;
import com.bralavia.ghs.base.config.BaseApi;

/**
 * <p>
 * 学考平台接口。登录的回复不是业务信封，而是原样的 JSON 文本 {"V":"{\"account\":...}"}
 */
public class XuekaoApi extends BaseApi {

    private static final String LOGIN_KEY = "apiXuekaoLogin";

    public void login(String account, String password, TypedCallback<String> callback) {
        // The device token field carries the device manufacturer, not a per-install token.
        BizParameter parameter = new BizParameter.Builder()
                .deviceToken(DeviceInfo.create().getManufacturer())
                .api(getConfigInt(LOGIN_KEY))
                .addDataParam("account", account)
                .addDataParam("password", password)
                .build();
        HttpRequestFactory.instance()
                .post(getConfigString(LOGIN_KEY))
                .withBody(parameter)
                .execute(callback);
    }
}
