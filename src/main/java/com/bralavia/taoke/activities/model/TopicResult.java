package com.bralavia.taoke.activities.model;

import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.base.api.model.SearchItem;

/**
 * One page of a topic's goods with the topic's header image.
 */
public class TopicResult extends PagedList<SearchItem> {

    public String image;

}
