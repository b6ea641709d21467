package com.bralavia.taoke.activities.model;

import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.base.api.model.SearchItem;
import com.bralavia.taoke.home.model.TopicCategory;

import java.util.List;

/**
 * One page of 9.9 goods of a category, with the categories the 9.9 page shows as tabs.
 */
public class Discount99Result extends PagedList<SearchItem> {

    public List<TopicCategory> categories;

}
