package com.bralavia.taoke.base;

import android.app.Activity;

/**
 * A topic's goods as a one-column list of rows.
 */
public class TopicListAdapter extends GoodsListAdapter {

    public TopicListAdapter(Activity activity) {
        super(activity);
    }
}
