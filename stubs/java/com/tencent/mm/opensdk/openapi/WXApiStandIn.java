// Stand-in for WeChat itself behind the open SDK's IWXAPI (billing is not rebuilt here). It plays an
// installed WeChat that supports pay; a PayReq is answered the way WeChat answers: an intent to the
// app's <package>.wxapi.WXPayEntryActivity, read back by handleIntent into a PayResp. The answer is
// unpaid (ERR_USER_CANCEL) unless a test's own call to setPayAnswer sets another.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXApiStandIn implements IWXAPI {

    /** The lowest WeChat API level that supports pay. */
    public static final int PAY_SUPPORTED_API = 570425345;

    private static final String EXTRA_TYPE = "wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_err_str";
    private static final String EXTRA_PREPAY_ID = "wxapi_prepay_id";

    private static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static String payErrStr = "";

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** For tests only: the answer of the following payments (ERR_USER_CANCEL and "" until set). */
    public static void setPayAnswer(int errCode, String errStr) {
        payErrCode = errCode;
        payErrStr = errStr;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return PAY_SUPPORTED_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        String pkg = context.getPackageName();
        Intent answer = new Intent()
                .setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TYPE, req.getType())
                .putExtra(EXTRA_ERR_CODE, payErrCode)
                .putExtra(EXTRA_ERR_STR, payErrStr)
                .putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        handler.onResp(resp);
        return true;
    }
}
