/*
 * Renders promotional entries as a ListView block. The holder binds promote_list from
 * template_list_promote, and bind, after the base-class binding, wraps a non-empty model.content
 * in a new SimpleListAdapter with item_template_promote rows. Each row shows a bold HTML title, an
 * image loaded by ImageLoader, a date taken from the item's time field and every tag the item
 * carries, with no cap on their count. A tap opens the item's url through Navigator with the
 * activity.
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
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

public class PromoteBlock extends BaseContentViewMaker {
    public static class PromoteHolder extends ContentViewHolder {
        ListView promoteList;

        public PromoteHolder(ViewGroup parent) {
            super(parent, R.layout.template_list_promote);
            promoteList = (ListView) findView(R.id.promote_list);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder holder, TemplateItem item) {
        // The casts throw ClassCastException if the holder or item is not of this block's types.
        bind((PromoteHolder) holder, (TemplateModel) item);
    }

    public PromoteBlock(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public PromoteHolder createHolder(ViewGroup parent) {
        return new PromoteHolder(parent);
    }

    public void bind(PromoteHolder holder, TemplateModel model) {
        // The base binding comes first and runs for every model; only the list adapter depends on
        // content being present.
        super.bind(holder, model);
        if (model.content == null
                || model.content.isEmpty()) {
            return;
        }

        SimpleListAdapter<TemplateModel.ContentItem> adapter = new SimpleListAdapter<TemplateModel.ContentItem>(getContext(), R.layout.item_template_promote, model.content) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final TemplateModel.ContentItem item) {
                // Null items get no text, image, tags or listener.
                if (item != null) {
                    TextView tvTitle = (TextView) helper.getView(R.id.title);
                    ImageView coverImage = (ImageView) helper.getView(R.id.icon);
                    LinearLayout layout = (LinearLayout) helper.getView(R.id.ll_tags);
                    TextView tvDate = (TextView) helper.getView(R.id.date);

                    tvTitle.setText(HtmlUtil.fromHtml(item.title));
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    ImageLoader.display(coverImage, item.image);

                    // The time value is shown as given, with no formatting or HTML parsing.
                    tvDate.setText(item.time);

                    // Clearing the container before adding keeps a reused row from holding on to
                    // the tags of the item it showed before.
                    layout.removeAllViews();
                    if (item.tags != null && !item.tags.isEmpty()) {
                        for (int i = 0; i < item.tags.size(); i++) {
                            View tagItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tag, null);
                            TextView tv = tagItemView.findViewById(R.id.tag);
                            tv.setText(item.tags.get(i));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The first tag sits flush left and each later one gets an 8 dp left
                            // margin, so five tags give margins 0, 8, 8, 8, 8.
                            if (i > 0)
                                layoutParams.leftMargin = DensityUtil.dp2px(8);
                            layout.addView(tv, layoutParams);
                        }
                    }

                    // The anonymous listener holds the final item, so each row opens its own url,
                    // and setting it again on rebind replaces the old listener.
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            Navigator.openIfValid(getActivity(), item.url);
                        }
                    });
                }
            }
        };
        holder.promoteList.setAdapter(adapter);
    }
}
