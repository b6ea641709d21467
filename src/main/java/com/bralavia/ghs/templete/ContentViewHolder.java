/*
 * Looks up the header and footer views of a content block once, when the holder is built, so
 * BaseContentViewMaker can bind them on every reuse. Both constructors run the same two lookups on
 * itemView.
 */
package com.bralavia.ghs.templete;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavia.ghs.base.R;

/*分块的列表组件ViewHolder，主要是组件的title相关*/
public class ContentViewHolder extends BaseViewHolder {

    protected View titleBar;
    protected ImageView backIcon;
    protected ImageView icon;
    protected ImageView footerImage;
    protected TextView titleText;
    protected TextView rightText;
    protected View footer;

    public ContentViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
        findHeaderViews(itemView);
        findFooterViews(itemView);
    }

    public ContentViewHolder(ViewGroup parent) {
        super(parent);
        findHeaderViews(itemView);
        findFooterViews(itemView);
    }

    /**
     * findViewById returns null for an id the layout lacks, so layouts bound through bindHeader
     * and bindFooter must contain all of these ids.
     */
    protected void findHeaderViews(View itemView) {
        titleBar = itemView.findViewById(R.id.image_title);
        backIcon = (ImageView) itemView.findViewById(R.id.iv_header_back);
        icon = (ImageView) itemView.findViewById(R.id.iv_header_icon);
        titleText = (TextView) itemView.findViewById(R.id.tv_header_title);
        rightText = (TextView) itemView.findViewById(R.id.tv_header_right);
    }

    protected void findFooterViews(View itemView) {
        footer = itemView.findViewById(R.id.rl_footer);
        footerImage = (ImageView) itemView.findViewById(R.id.iv_footer_img);
    }
}
