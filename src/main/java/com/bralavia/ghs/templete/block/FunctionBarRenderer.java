/*
 * Renders a template block as a grid of function shortcuts. bindData sets a new SimpleListAdapter
 * over the model's content list on the holder's GridView. convert fills each cell with an icon, an
 * optional corner badge, a title and a click target. The renderer keeps no state between binds.
 */
package com.bralavia.ghs.templete.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

public class FunctionBarRenderer extends BaseContentViewMaker {


    public FunctionBarRenderer(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder viewHolder, TemplateItem item) {
        bindData(((FunctionBarHolder) viewHolder), (TemplateModel) item);
    }

    public FunctionBarHolder createHolder(ViewGroup container) {
        return new FunctionBarHolder(container);
    }

    public static class FunctionBarHolder extends ContentViewHolder {
        GridView gridView;

        public FunctionBarHolder(ViewGroup parent) {
            super(parent, R.layout.template_function_bar);
            gridView = (GridView) findView(R.id.bar_container);

        }
    }

    public void bindData(FunctionBarHolder holder, TemplateModel model) {
        super.bind(holder, model);

        // Null or empty content returns before setAdapter, leaving the grid with any adapter it
        // already had.
        if (model.content == null || model.content.isEmpty()) return;

        SimpleListAdapter<TemplateModel.ContentItem> adapter = new SimpleListAdapter<TemplateModel.ContentItem>(getContext(), R.layout.item_temp_fun_bar, model.content) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final TemplateModel.ContentItem item) {
                // A null entry returns early, so the cell keeps whatever the recycled view last
                // showed.
                if (item == null) return;
                ImageLoader.display(((ImageView) helper.getView(R.id.icon)), item.image);
                ImageView corner = (ImageView) helper.getView(R.id.iv_corner);
                // The badge is shown only when corner is non-empty; otherwise its drawable is
                // cleared as well as hidden, so a recycled cell does not carry a stale badge
                // image.
                if (StringUtil.isNotEmpty(item.corner)) {
                    corner.setVisibility(View.VISIBLE);
                    ImageLoader.display(corner, item.corner);
                } else {
                    corner.setImageDrawable(null);
                    corner.setVisibility(View.GONE);
                }
                helper.setText2(R.id.title, item.title);
                // Each conversion sets a fresh listener that captures this item, so a click opens
                // the url of the entry currently in the cell.
                helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        Navigator.openIfValid(FunctionBarRenderer.this.getActivity(), item.url);
                    }
                });
            }
        };

        holder.gridView.setAdapter(adapter);
    }
}
