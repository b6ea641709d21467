// Stand-in for the Alibaba Baichuan trade SDK's set-up callback (not served; see AlibcTradeSDK).
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
