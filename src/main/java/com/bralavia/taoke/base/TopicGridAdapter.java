package com.bralavia.taoke.base;

import android.app.Activity;

import com.bralavia.taoke.R;

/**
 * A topic's goods as cells of a two-column grid.
 */
public class TopicGridAdapter extends GoodsListAdapter {

    public TopicGridAdapter(Activity activity) {
        super(activity, R.layout.goods_vertical_item);
    }
}
