package com.bralavia.taoke.activities.model;

import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.base.api.model.SearchItem;

/**
 * Goods of one banner topic (/page/bannergoods).
 */
public class BannerTopicResult extends PagedList<SearchItem> {
}
