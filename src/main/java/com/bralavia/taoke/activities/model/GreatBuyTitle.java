package com.bralavia.taoke.activities.model;

import com.bralavia.taoke.base.api.model.SearchItem;

/**
 * A section title row in the great-buy grid, told apart from goods rows by itemType.
 */
public class GreatBuyTitle extends SearchItem {

    public static final int TYPE_GOODS = 0;

    public static final int TYPE_TITLE = 1;

    public String title;

}
