/*
 * Web bridge action that opens the question page without reading any call arguments. When that
 * page finishes, it replies with success true on RESULT_OK, or with a cancel reply for any other
 * result.
 */
package com.bralavia.ghs.consult.action;

import android.app.Activity;
import android.content.Intent;

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.component.util.MapUtil;
import com.bralavia.component.web.BizWebViewCallback;
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher;

/**
 * 动作：跳转到提问页面填写
 **/

public class AskConsultAction extends BaseWebDispatcher {

    @Override
    protected ProtocolCallback handleCall(final BizWebViewCallback web, final ProtocolCallback callback, Object data) {
        Navigator.openWithCallback(web.getActivity(), RouteUrl.toUrl("consult/asking"),
                new RouteCallbackAdapter() {
                    @Override
                    public void onResult(androidx.fragment.app.FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                        // Any result other than RESULT_OK, including the user backing out, is
                        // reported as a cancel.
                        if (Activity.RESULT_OK == resultCode) {
                            replyWithData(callback, new MapUtil().add("success", true));
                        } else {
                            replyCancel(callback);
                        }
                    }
                });

        // Returned before the question page closes; the reply is sent later from onResult.
        return callback;
    }
}
