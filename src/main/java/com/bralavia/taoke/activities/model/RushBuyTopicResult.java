package com.bralavia.taoke.activities.model;

import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.base.api.model.SearchItem;

/**
 * Goods of one rush-buy time slot (/topic/rushbuy) with the page's header image.
 */
public class RushBuyTopicResult extends PagedList<SearchItem> {

    public String image;

}
