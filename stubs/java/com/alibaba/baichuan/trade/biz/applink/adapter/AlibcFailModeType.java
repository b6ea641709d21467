// Stand-in for the Alibaba Baichuan trade SDK (not served; see AlibcTrade): what to do when the
// Taobao app cannot open a page.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
