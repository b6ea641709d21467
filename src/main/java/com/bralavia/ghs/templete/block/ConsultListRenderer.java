/*
 * Renders a template block as a list of consultation rows. bindData builds a fresh
 * SimpleListAdapter over the model's content list and sets it on the holder's ListView. The
 * adapter's convert fills each row's avatar, user name, title, read and reply counts and click
 * target. No state is kept in the renderer between binds, and each row reads its values directly
 * from its ContentItem.
 */
package com.bralavia.ghs.templete.block;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ConsultListRenderer extends BaseContentViewMaker {


    public ConsultListRenderer(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder viewHolder, TemplateItem item) {
        bindData(((ConsultListHolder) viewHolder), (TemplateModel) item);
    }

    public ConsultListHolder createHolder(ViewGroup container) {
        return new ConsultListHolder(container);
    }

    public static class ConsultListHolder extends ContentViewHolder {
        /**
         * Found once in the holder constructor and given a new adapter on each non-empty bind.
         */
        ListView listView;

        public ConsultListHolder(ViewGroup parent) {
            super(parent, R.layout.template_list_consult);
            listView = (ListView) findView(R.id.consult_list);

        }
    }

    public void bindData(ConsultListHolder holder, TemplateModel model) {
        super.bind(holder, model);
        // A null or empty list returns before setAdapter, so the ListView keeps the adapter from
        // any earlier bind.
        if (model.content == null || model.content.isEmpty()) return;

        // A new adapter is built on each bind, with item_template_consult as the row layout and
        // model.content as its data; convert receives each entry, which may be null.
        SimpleListAdapter<TemplateModel.ContentItem> adapter = new SimpleListAdapter<TemplateModel.ContentItem>(getContext(), R.layout.item_template_consult, model.content) {
            @Override
            protected void convert(int position, final BaseAdapterHelper helper, final TemplateModel.ContentItem item) {
                // Null entries clear the row's text, avatar and click listener.
                if (item == null) {
                    ((ImageView) helper.getView(R.id.user_icon)).setImageResource(R.drawable.ic_image_default_round);
                    ((TextView) helper.getView(R.id.user_name)).setText("");
                    ((TextView) helper.getView(R.id.title)).setText("");
                    ((TextView) helper.getView(R.id.user_read_count)).setText("");
                    ((TextView) helper.getView(R.id.user_reply_count)).setText("");
                    helper.getItemView().setOnClickListener(null);
                    return;
                }
                ImageView user_icon = (ImageView) helper.getView(R.id.user_icon);
                TextView user_name = (TextView) helper.getView(R.id.user_name);
                TextView title = (TextView) helper.getView(R.id.title);
                TextView user_read_count = (TextView) helper.getView(R.id.user_read_count);
                TextView user_reply_count = (TextView) helper.getView(R.id.user_reply_count);

                // Loads the avatar with the round default drawable as placeholder and 10dp
                // converted to pixels as the last argument.
                ImageLoader.displayWithSize(user_icon, item.avatar, R.drawable.ic_image_default_round, DensityUtil.dp2px(10.0F));
                // User and title are passed through HtmlUtil.fromHtml before being set, rather
                // than set as raw strings.
                user_name.setText(HtmlUtil.fromHtml(item.user));
                title.setText(HtmlUtil.fromHtml(item.title));
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The long counts are formatted to text, so a read count of 1234 becomes "1234"; a
                // missing count shows "0" because the fields are primitive.
                user_read_count.setText(String.format("%s", item.read));
                user_reply_count.setText(String.format("%s", item.reply));
                // A new listener replaces the previous one each time a row is converted, so a
                // recycled row opens the url of the item it now shows.
                helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        Navigator.openIfValid(ConsultListRenderer.this.getActivity(), item.url);
                    }
                });
            }
        };

        holder.listView.setAdapter(adapter);
    }


}
