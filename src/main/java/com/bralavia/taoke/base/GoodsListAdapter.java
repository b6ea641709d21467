/*
 * Shows SearchItems as rows of one layout and hands each row to a GoodsHorizontalBinder. The
 * public constructor uses goods_horizontal_item; subclasses pass their own layout through the
 * protected one, and the binder gets that same layout.
 */
package com.bralavia.taoke.base;

import android.app.Activity;

import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.bralavia.taoke.R;
import com.bralavia.taoke.base.api.model.SearchItem;

/**
 * A list of goods rows; a tap on a row opens its detail.
 */
public class GoodsListAdapter extends SingleLayoutRecyclerAdapter<SearchItem> {

    private final GoodsHorizontalBinder binder;

    public GoodsListAdapter(Activity activity) {
        this(activity, R.layout.goods_horizontal_item);
    }

    protected GoodsListAdapter(Activity activity, int layoutRes) {
        super(activity, layoutRes);
        binder = new GoodsHorizontalBinder(activity, layoutRes);
    }

    @Override
    protected void convert(int position, ViewHolderHelper holder, SearchItem item) {
        binder.bind(holder, item);
    }
}
