// Stand-in for the Alibaba Baichuan trade SDK's cart page (not served; see AlibcTrade).
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
