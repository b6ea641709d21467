/*
 * Renders a template block as a grid of boxes, one per content item, each showing an image, a
 * title and text, and opening the item's URL when tapped. The base-class entry points
 * createViewHolder and bind cast to the concrete holder and model, then delegate to createHolder
 * and bindSquareBox. bind therefore works only with a holder this class created and with data that
 * is a TemplateModel.
 */
package com.bralavia.ghs.templete.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

public class SquareBoxTemplate extends BaseContentViewMaker {

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        // The raw type lets the concrete holder be returned as the holder type the base class
        // declares.
        BaseViewHolder h = createHolder(parent);
        return h;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bind(BaseViewHolder baseVH, TemplateItem data) {
        // Both casts throw ClassCastException if the holder or the data belong to a different
        // template type.
        bindSquareBox((SquareBoxHolder) baseVH, (TemplateModel) data);
    }

    public SquareBoxTemplate(FragmentActivity activity) {
        super(activity);
    }

    public SquareBoxHolder createHolder(ViewGroup parent) {
        return new SquareBoxHolder(parent);
    }

    public void bindSquareBox(SquareBoxHolder holder, final TemplateModel model) {
        // The base binding runs first, before the empty check, so shared block state is applied
        // even when there are no items to show.
        super.bind(holder, model);
        // Null or empty content returns before any adapter is built, so the grid's current adapter
        // is not replaced.
        if (model.content == null || model.content.isEmpty()) {
            return;
        }
        // A new adapter is built on every bind, backed directly by model.content, and convert
        // fills one grid cell per list position.
        SimpleListAdapter<TemplateModel.ContentItem> adapter = new SimpleListAdapter<TemplateModel.ContentItem>(
                getContext(), R.layout.item_square_box3, model.content){
            @Override
            protected void convert(int index, BaseAdapterHelper helper, final TemplateModel.ContentItem item) {
                // A null entry leaves its cell's views unfilled and sets no click listener on it.
                if (item == null) {
                    return;
                }
                ImageLoader.display((ImageView) helper.getView(R.id.iv_box_image), item.image);
                helper.setText3(R.id.tv_title, item.title);
                helper.setText3(R.id.tv_content, item.content);

                // The listener is set again on every convert call, replacing the one already on
                // that cell view, and the throttled listener absorbs rapid repeated taps.
                helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        Navigator.openIfValid( item.url);
                    }
                });
            }
        };
        holder.gridView.setAdapter(adapter);
    }

    public static class SquareBoxHolder extends ContentViewHolder {
        /**
         * Grid taken from template_square_box3 under grid_view, and bindSquareBox gives it a fresh
         * adapter on each bind.
         */
        GridView gridView;

        public SquareBoxHolder(ViewGroup parent) {
            super(parent, R.layout.template_square_box3);
            gridView = (GridView) findView(R.id.grid_view);
        }
    }
}
