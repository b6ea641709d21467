// Stand-in for the Alibaba Baichuan trade SDK's set-up (not served; see AlibcTrade): nothing to release.
package com.alibaba.baichuan.android.trade;

public final class AlibcTradeSDK {

    private AlibcTradeSDK() {
    }

    public static void destory() {
    }
}
