/*
 * Builds an institution list block on top of the base content binding. The holder finds
 * institution_list in template_list_institution, and bind wraps a non-empty model.content in a
 * fresh SimpleListAdapter using item_institution rows. In convert, the image goes through
 * ImageLoader and the title is parsed as HTML and set bold, while the content text is set as given
 * on an EllipsizingTextView. Tags are rebuilt from scratch on each convert, and the tap handler
 * captures the row's item.
 */
package com.bralavia.ghs.templete.block;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.EllipsizingTextView;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

/**
 * Shows the block's content items as rows with an image, a title, content of up to two lines and
 * at most four tags. Tapping a row calls openIfValid, which, unlike the other blocks, is not
 * given the activity.
 */
public class InstitutionBlock extends BaseContentViewMaker {
    public static class InstitutionHolder extends ContentViewHolder {
        ListView institutionList;

        public InstitutionHolder(ViewGroup parent) {
            super(parent, R.layout.template_list_institution);
            institutionList = (ListView) findView(R.id.institution_list);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder holder, TemplateItem item) {
        // ClassCastException follows if the holder was not made by createHolder or the item is not
        // a TemplateModel.
        bind((InstitutionHolder) holder, (TemplateModel) item);
    }

    public InstitutionBlock(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public InstitutionHolder createHolder(ViewGroup parent) {
        return new InstitutionHolder(parent);
    }

    public void bind(InstitutionHolder holder, TemplateModel model) {
        // The base binding always runs, and the early return only skips building the adapter, so
        // institutionList gets no new adapter for null or empty content.
        super.bind(holder, model);
        if (model.content == null
                || model.content.isEmpty()) {
            return;
        }

        SimpleListAdapter<TemplateModel.ContentItem> adapter = new SimpleListAdapter<TemplateModel.ContentItem>(getContext(), R.layout.item_institution, model.content) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final TemplateModel.ContentItem item) {
                // Null items are skipped, leaving the row as it was inflated or last bound.
                if (item != null) {
                    ImageView coverImage = (ImageView) helper.getView(R.id.iv_image);
                    ImageLoader.display(coverImage, item.image);

                    TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
                    tvTitle.setText(HtmlUtil.fromHtml(item.title));
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    EllipsizingTextView tvContent = (EllipsizingTextView) helper.getView(R.id.tv_content);
                    // Unlike the title, the content string is set as is, without HtmlUtil.
                    tvContent.setText(item.content);
                    // Max lines is set on every bind, so each row's content is capped at two lines
                    // whatever the layout declares.
                    tvContent.setMaxLines(2);

                    LinearLayout layout = (LinearLayout) helper.getView(R.id.view_tag);
                    // Removing the old tag views first stops a reused row from piling up tags from
                    // earlier items.
                    layout.removeAllViews();
                    if (item.tags != null && !item.tags.isEmpty()) {
                        for (int i = 0; i < item.tags.size(); i++) {
                            // The loop stops at index 4, so at most four tags (indices 0 to 3) are
                            // shown; a list of six tags shows only the first four.
                            if (i == 4)
                                break;
                            View tagItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tag, null);
                            TextView tv = tagItemView.findViewById(R.id.tag);
                            tv.setText(item.tags.get(i));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Each tag after the first is offset by 8 dp, giving margins 0, 8, 8,
                            // 8 for four tags.
                            if (i > 0)
                                layoutParams.leftMargin = DensityUtil.dp2px(8);
                            layout.addView(tv, layoutParams);
                        }
                    }

                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            Navigator.openIfValid(item.url);
                        }
                    });
                }
            }
        };
        holder.institutionList.setAdapter(adapter);
    }
}
