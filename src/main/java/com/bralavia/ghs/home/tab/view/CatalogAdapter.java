/*
 * Shows catalog items as a row of titles with one highlighted selection. Each bind colours a row
 * as selected or not by comparing its position with selectedIndex. A click first reports the item
 * to the registered OnCatalogClickListener, then moves the selection to that position and rebinds
 * every row so the old highlight clears. The create and bind hooks from ListDataAdapter forward to
 * newViewHolder and bindCatalogItem.
 */
package com.bralavia.ghs.home.tab.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.data.model.HomeIndex;
import com.bralavia.view.adapter.ListDataAdapter;
import com.bralavia.view.adapter.RecyclerViewHolder;

public class CatalogAdapter extends ListDataAdapter<HomeIndex.WikiList.CatalogItem, RecyclerViewHolder> {

    /**
     * Position of the highlighted row, which starts on the first item.
     */
    private int selectedIndex = 0;
    private OnCatalogClickListener listener;

    public CatalogAdapter(Context context) {
        super(context);
    }

    public CatalogViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new CatalogViewHolder(parent);
    }

    public void bindCatalogItem(final CatalogViewHolder holder, final int i) {
        final HomeIndex.WikiList.CatalogItem catalogItem = getItem(i);
        // A null item leaves the reused row as it was last bound.
        if (catalogItem == null) {
            return;
        }
        if (selectedIndex == i) {
            holder.titleView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_01));
            holder.titleView.setBackgroundResource(R.drawable.bg_catalog_selected);
        } else {
            holder.titleView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_07));
            holder.titleView.setBackgroundResource(R.drawable.bg_catalog);
        }
        // Only the first row gets a 16dp left inset, and every row keeps 12dp on its right as
        // spacing.
        if (i == 0) {
            holder.itemView.setPadding(DensityUtil.dp2px(16.0F), 0, DensityUtil.dp2px(12.0F), 0);
        } else {
            holder.itemView.setPadding(0, 0, DensityUtil.dp2px(12.0F), 0);
        }
        holder.titleView.setText(catalogItem.catalogTitle);
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The listener must be set before any click. It runs before selectedIndex changes,
                // so during the callback the adapter still holds the old selection.
                listener.onCatalogClick(v, holder, catalogItem);
                selectedIndex = i;
                // A full refresh is used because both the newly selected row and the previously
                // selected row have to be rebound.
                notifyDataSetChanged();
            }
        });
    }

    public void setOnCatalogClickListener(OnCatalogClickListener listener) {
        this.listener = listener;
    }

    public class CatalogViewHolder extends RecyclerViewHolder {

        TextView titleView;

        public CatalogViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_catalog);
            titleView = itemView.findViewById(R.id.text);
        }
    }

    public interface OnCatalogClickListener {

        void onCatalogClick(View catalogView,CatalogViewHolder holder,HomeIndex.WikiList.CatalogItem catalogItem);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever makes CatalogViewHolder instances.
        bindCatalogItem((CatalogViewHolder) holder,position);
    }

    @Override
    public RecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent,viewType);
    }
}
