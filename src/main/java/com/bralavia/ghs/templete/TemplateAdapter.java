/*
 * Lets one list show mixed block types: each item's template ordinal becomes its view type. The
 * adapter keeps one ViewMaker per view type, created on first use through Templates.makeInstance,
 * to create and bind the holders of that type. The same cached makers receive activity attach and
 * detach callbacks and onDestroy through countData, and recycled template holders get release.
 */
package com.bralavia.ghs.templete;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.view.adapter.ListDataAdapter;
import com.bralavia.view.adapter.RecyclerViewHolder;

/*ListDataAdapter为适配列表的基类，TemplateAdapter按模板类型创建和绑定ViewHolder*/
public class TemplateAdapter extends ListDataAdapter {

    private FragmentActivity activity;
    /**
     * Keyed by view type; one maker instance is shared by every holder of its type.
     */
    private SparseArray<ViewMaker> makers;

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        bindTemplateViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createTemplateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((RecyclerViewHolder) holder);
    }

    public TemplateAdapter(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        this.makers = new SparseArray<>();
    }

    /**
     * Returns the cached maker for the type, creating and storing one on a miss, so a type is
     * normally built by reflection only once.
     */
    private ViewMaker removeAndNotify(int localType) {
        ViewMaker maker = makers.get(localType);
        if (maker == null) {
            maker = Templates.makeInstance(activity, localType);
            makers.put(localType, maker);
        }
        return maker;
    }

    public BaseViewHolder createTemplateViewHolder(ViewGroup parent, int viewType) {
        return removeAndNotify(viewType).createViewHolder(parent);
    }

    @Override
    public int getItemType(int position) {
        Templates template;
        TemplateItem item = (TemplateItem) getItem(position);
        // Items with no template use the base adapter's view type.
        if (item != null && (template = item.getTemplate()) != null) {
            return template.getLocalViewType();
        }
        return super.getItemType(position);
    }

    public void bindTemplateViewHolder(BaseViewHolder holder, int position) {
        TemplateItem item = (TemplateItem) getItem(position);
        // Binding is skipped when no maker could be built or there is no item; onAttach runs after
        // every bind that happens.
        ViewMaker maker = removeAndNotify(getItemViewType(position));
        if (maker != null && item != null) {
            maker.bind(holder, item);
            maker.onAttach(activity);
        }
    }

    public void recycleViewHolder(RecyclerViewHolder holder) {
        // Template holders only get release; other holders go to the base adapter's recycling.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).release();
        } else {
            super.onViewRecycled(holder);
        }
    }

    public void onAttach(FragmentActivity activity) {
        if (makers != null) {
            for (int i = 0; i < makers.size(); i++) {
                if (makers.valueAt(i) != null) {
                    makers.valueAt(i).onAttach(activity);
                }
            }
        }
    }

    public void onDetach(FragmentActivity activity) {
        if (makers != null) {
            for (int i = 0; i < makers.size(); i++) {
                if (makers.valueAt(i) != null) {
                    makers.valueAt(i).onDetach(activity);
                }
            }
        }
    }

    /**
     * Calls onDestroy on every cached maker; the makers stay in the cache.
     */
    public void countData() {
        if (makers != null) {
            for (int i = 0; i < makers.size(); i++) {
                if (makers.valueAt(i) != null) {
                    makers.valueAt(i).onDestroy();
                }
            }
        }
    }

}
