/*
 * Web bridge action that opens the consult answer page for the consultId sent by the web side,
 * then reports how that page ended. The route result arrives in the adapter's onResult. It replies
 * with success true on RESULT_OK and with a cancel reply for any other result. The callback is
 * returned at once, and the reply follows later, when the answer page closes.
 */
package com.bralavia.ghs.consult.action;

import android.app.Activity;
import android.content.Intent;

import com.miretor.stl.util.StringUtil;
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.component.util.MapUtil;
import com.bralavia.component.web.BizWebViewCallback;
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher;

/**
 * 动作：跳转到会诊回答页面提交答案
 **/

public class AnswerConsultAction extends BaseWebDispatcher<ConsultInfo> {

    @Override
    protected ProtocolCallback handleCall(final BizWebViewCallback web, final ProtocolCallback callback, ConsultInfo consultInfo) {
        // A missing argument object or an empty consultId fails the call before any navigation.
        if (consultInfo == null || StringUtil.isEmpty(consultInfo.consultId)) {
            return fail(callback);
        }

        Navigator.openWithCallback(web.getActivity(),
                RouteUrl.create("consult/answer").put("consultId", consultInfo.consultId).toString(),
                new RouteCallbackAdapter() {
                    @Override
                    public void onResult(androidx.fragment.app.FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                        if (Activity.RESULT_OK == resultCode) {
                            replyWithData(callback, new MapUtil().add("success", true));
                        } else {
                            replyCancel(callback);
                        }
                    }
                });

        return callback;
    }
}
