/*
 * Renders a template block as a single text guide: the first content item's title and subtitle,
 * with a tap anywhere on the block opening that item's URL. As with the other template makers,
 * createViewHolder and bind cast their arguments and delegate to createHolder and bindTextGuide.
 */
package com.bralavia.ghs.templete.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

/**
 * 文本引导
 */
public class TextGuideTemplate extends BaseContentViewMaker {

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
        bindTextGuide((TextGuideHolder) baseVH, (TemplateModel) data);
    }

    public TextGuideTemplate(FragmentActivity activity ) {
        super(activity );
    }

    public TextGuideHolder createHolder(ViewGroup parent) {
        return new TextGuideHolder(parent);
    }

    public void bindTextGuide(TextGuideHolder holder, final TemplateModel model) {
        // Base binding runs before the empty check, so it applies even when there is nothing to
        // show.
        super.bind(holder, model);
        // Only the item at index 0 is used and later items are ignored, while an empty or null
        // list leaves the text views and click listener untouched.
        if (model.content == null || model.content.isEmpty()) {
            return;
        }

        holder.titleView.setText( getItemAt(model,0).title);
        holder.subtitleView.setText(getItemAt(model,0).subtitle);

        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The URL is read when the tap happens, through the final model captured by the
                // listener, rather than when the block is bound.
                Navigator.openIfValid(getActivity(),  getItemAt(model,0).url);
            }
        });

    }

    public static class TextGuideHolder extends ContentViewHolder {
        /**
         * Both text views are looked up from template_text_guide under the title and subtitle ids.
         */
        TextView titleView;
        TextView subtitleView;

        public TextGuideHolder(ViewGroup parent) {
            super(parent, R.layout.template_text_guide);
            titleView = (TextView) findView(R.id.title);
            subtitleView = (TextView) findView(R.id.subtitle);
        }
    }

}
