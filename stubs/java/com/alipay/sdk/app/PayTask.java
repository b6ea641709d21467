// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android is served, but paying needs
// the Alipay app or its H5 cashier over the network; billing is not rebuilt here). payV2 answers
// unpaid: resultStatus 6001, the SDK's code for a payment the user cancelled, unless a test's own
// call to setAnswer sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String answerStatus = "6001";
    private static String answerResult = "";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus and result of the following payments (6001 and "" until set). */
    public static void setAnswer(String resultStatus, String result) {
        answerStatus = resultStatus;
        answerResult = result;
    }

    /** Answers at once; orderInfo is sent nowhere. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", answerStatus);
        answer.put("result", answerResult);
        answer.put("memo", "6001".equals(answerStatus) ? "用户取消" : "");
        return answer;
    }
}
