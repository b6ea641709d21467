/*
 * Renders a template block as a grid of image tiles with bold titles. bindData attaches a new
 * SimpleListAdapter over the model's content list to the holder's GridView. convert fills each
 * tile from its ContentItem and wires its click to the item's url. No state is kept between binds.
 */
package com.bralavia.ghs.templete.block;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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

public class GridRenderer extends BaseContentViewMaker {


    public GridRenderer(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder viewHolder, TemplateItem item) {
        bindData(((GridHolder) viewHolder), (TemplateModel) item);
    }

    public GridHolder createHolder(ViewGroup container) {
        return new GridHolder(container);
    }

    public static class GridHolder extends ContentViewHolder {
        GridView gridView;

        public GridHolder(ViewGroup parent) {
            super(parent, R.layout.template_grid_2);
            // The grid comes from the container id in template_grid_2 and is reused across binds.
            gridView = (GridView) findView(R.id.container);

        }
    }

    public void bindData(GridHolder holder, TemplateModel model) {
        super.bind(holder, model);
        // Null or empty content skips setAdapter, so the grid keeps any adapter set by an earlier
        // bind.
        if (model.content == null || model.content.isEmpty()) return;

        SimpleListAdapter<TemplateModel.ContentItem> adapter = new SimpleListAdapter<TemplateModel.ContentItem>(getContext(), R.layout.item_temp_grid_2, model.content) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final TemplateModel.ContentItem item) {
                // Null entries are skipped without resetting the tile, so a recycled view keeps
                // its previous image, title and listener.
                if (item == null) return;
                ImageView icon = (ImageView) helper.getView(R.id.icon);
                TextView titleView = (TextView) helper.getView(R.id.title);
                ImageLoader.display(icon, item.image);
                titleView.setText(item.title);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The listener is replaced on each conversion and captures the final item, so the
                // tile navigates to the entry it currently shows.
                helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        Navigator.openIfValid(GridRenderer.this.getActivity(), item.url);
                    }
                });
            }
        };

        holder.gridView.setAdapter(adapter);
    }


}
