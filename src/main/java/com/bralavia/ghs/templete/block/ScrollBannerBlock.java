/*
 * Shows a horizontally scrolling strip of banner images. The holder inflates
 * template_scroll_banner and attaches a horizontal LinearLayoutManager to its RecyclerView once,
 * at creation. bind runs the base-class binding and, for non-empty content, sets a new
 * SingleLayoutRecyclerAdapter whose cells only load the item's image and open its url through
 * Navigator on tap.
 */
package com.bralavia.ghs.templete.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

public class ScrollBannerBlock extends BaseContentViewMaker {
    public static class ScrollBannerHolder extends ContentViewHolder {
        RecyclerView scroller;

        public ScrollBannerHolder(ViewGroup parent) {
            super(parent, R.layout.template_scroll_banner);
            scroller = (RecyclerView) findView(R.id.horizontal_scroller);
            // The layout manager is set here rather than in bind because the holder is built once
            // and bound many times; a RecyclerView lays out no children without one, and false
            // keeps the item order unreversed.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            scroller.setLayoutManager(layoutManager);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder holder, TemplateItem item) {
        bind((ScrollBannerHolder) holder, (TemplateModel) item);
    }

    public ScrollBannerBlock(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public ScrollBannerHolder createHolder(ViewGroup parent) {
        return new ScrollBannerHolder(parent);
    }

    public void bind(ScrollBannerHolder holder, TemplateModel model) {
        // Null or empty content returns after the base binding, so the scroller gets no new
        // adapter.
        super.bind(holder, model);
        if (model.content == null
                || model.content.isEmpty()) {
            return;
        }

        SingleLayoutRecyclerAdapter<TemplateModel.ContentItem> adapter = new SingleLayoutRecyclerAdapter<TemplateModel.ContentItem>(getContext(), R.layout.item_template_scroll_banner, model.content) {
            @Override
            protected void convert(int position, ViewHolderHelper helper, final TemplateModel.ContentItem item) {
                // A null item leaves its cell without an image or a click handler.
                if (item != null) {
                    ImageView icon = (ImageView) helper.getView(R.id.item_icon);
                    ImageLoader.display(icon, item.image);
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            // Only the url is passed to Navigator here; the activity is not.
                            Navigator.openIfValid(item.url);
                        }
                    });
                }
            }
        };
        holder.scroller.setAdapter(adapter);
    }
}
