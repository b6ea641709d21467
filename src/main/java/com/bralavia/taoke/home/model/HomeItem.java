/*
 * Base for home entries: a SearchItem that also reports a view type constant.
 */
package com.bralavia.taoke.home.model;

import com.bralavia.taoke.base.api.model.SearchItem;

public abstract class HomeItem extends SearchItem {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_CATEGORY_LIST = 1;


    public abstract int getViewType();

}
