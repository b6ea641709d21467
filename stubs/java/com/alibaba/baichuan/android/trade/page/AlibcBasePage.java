// Stand-in for the Alibaba Baichuan trade SDK's page base (not served; see AlibcTrade).
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
