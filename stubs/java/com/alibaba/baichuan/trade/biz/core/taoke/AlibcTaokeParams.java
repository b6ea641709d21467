// Stand-in for the Alibaba Baichuan trade SDK's affiliate parameters (not served; see AlibcTrade);
// the app passes none.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
}
