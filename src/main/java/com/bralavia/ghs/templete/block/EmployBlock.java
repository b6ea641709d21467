/*
 * Renders a block of job offers in a ListView from template_list_employ. After the base-class
 * binding, a non-empty model.content is wrapped in a new SimpleListAdapter. Its rows show a bold
 * HTML title, a subtitle and a salary, and open the item's url through Navigator with the activity
 * when tapped. A null or empty content list returns before any adapter is set.
 */
package com.bralavia.ghs.templete.block;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

public class EmployBlock extends BaseContentViewMaker {
    public static class EmployHolder extends ContentViewHolder {
        ListView offerList;

        public EmployHolder(ViewGroup parent) {
            super(parent, R.layout.template_list_employ);
            offerList = (ListView) findView(R.id.offer_list);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder holder, TemplateItem item) {
        // The casts throw ClassCastException when the holder or item belongs to another block's
        // type.
        bind((EmployHolder) holder, (TemplateModel) item);
    }

    public EmployBlock(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public EmployHolder createHolder(ViewGroup parent) {
        return new EmployHolder(parent);
    }

    public void bind(EmployHolder holder, TemplateModel model) {
        super.bind(holder, model);
        if (model.content == null
                || model.content.isEmpty()) {
            return;
        }

        SimpleListAdapter<TemplateModel.ContentItem> adapter = new SimpleListAdapter<TemplateModel.ContentItem>(getContext(), R.layout.item_template_employ, model.content) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final TemplateModel.ContentItem item) {
                // Null items leave the row untouched and without a click listener.
                if (item != null) {
                    TextView tvTitle = (TextView) helper.getView(R.id.title);
                    tvTitle.setText(HtmlUtil.fromHtml(item.title));
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    // Subtitle and salary go through the helper's setText2, while only the title
                    // is passed through HtmlUtil.fromHtml.
                    helper.setText2(R.id.subtitle, item.subtitle);
                    helper.setText2(R.id.salary, item.salary);
                    // Setting the listener on each convert replaces any listener left from an
                    // earlier item shown in the same row view.
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            Navigator.openIfValid(getActivity(), item.url);
                        }
                    });
                }
            }
        };
        holder.offerList.setAdapter(adapter);
    }
}
