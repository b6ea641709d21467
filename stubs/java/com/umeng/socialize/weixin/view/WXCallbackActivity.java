// Stand-in for Umeng share's WeChat callback activity (com.umeng.socialize, not served): the base of
// the app's WeChat entry activity. Sign-in and share through WeChat are not rebuilt, so it takes
// WeChat's requests and responses and does nothing with them; the app's subclass handles pay.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    }
}
