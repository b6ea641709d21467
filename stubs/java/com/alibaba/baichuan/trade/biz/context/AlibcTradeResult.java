// Stand-in for the Alibaba Baichuan trade SDK's trade result (not served; see AlibcTrade: no trade
// ever succeeds here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
