package com.bralavia.taoke.activities.model;

import com.bralavia.taoke.base.api.model.SearchItem;

import java.util.List;

/**
 * Answer of /topic/greatbuy: a top image and titled sections of goods.
 */
public class GreatBuyResult {

    public String topImage;

    public List<Section> sections;

    public static class Section {

        public String title;

        public List<SearchItem> items;

    }

}
