/*
 * Shows two side-by-side tappable images taken from content positions 0 and 1. After the base
 * binding and a null-or-empty check, both images get the same height from
 * scaleByScreenWidth(200L). They are then loaded through ImageLoader and given listeners that open
 * the matching item's url with the activity.
 */
package com.bralavia.ghs.templete.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseContentViewMaker;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.ContentViewHolder;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

public class SquareBoxBlock extends BaseContentViewMaker {
    public static class SquareBoxHolder extends ContentViewHolder {
        ImageView leftImage;
        ImageView rightImage;

        public SquareBoxHolder(ViewGroup parent) {
            super(parent, R.layout.template_square_box);
            leftImage = (ImageView) findView(R.id.iv_left_img);
            rightImage = (ImageView) findView(R.id.iv_right_img);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder holder, TemplateItem item) {
        // The casts throw ClassCastException if the holder or item is not of this block's types.
        bind((SquareBoxHolder) holder, (TemplateModel) item);
    }

    public SquareBoxBlock(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public SquareBoxHolder createHolder(ViewGroup parent) {
        return new SquareBoxHolder(parent);
    }

    public void bind(SquareBoxHolder holder, final TemplateModel model) {
        super.bind(holder, model);
        if (model.content == null
                || model.content.isEmpty()) {
            return;
        }

        // Both params objects are read before either is changed, and both heights come from the
        // same argument, so the two images stay equal in height.
        ViewGroup.LayoutParams leftParams = holder.leftImage.getLayoutParams();
        ViewGroup.LayoutParams rightParams = holder.rightImage.getLayoutParams();
        leftParams.height = scaleByScreenWidth(200L);
        rightParams.height = scaleByScreenWidth(200L);
        holder.leftImage.setLayoutParams(leftParams);
        holder.rightImage.setLayoutParams(rightParams);

        ImageLoader.display(holder.leftImage, getItemAt(model, 0).image);
        ImageLoader.display(holder.rightImage, getItemAt(model, 1).image);

        // The model is final so the listeners can capture it, and getItemAt runs on each tap, so
        // the url is looked up from the model's content at that moment.
        holder.leftImage.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getActivity(), getItemAt(model, 0).url);
            }
        });
        holder.rightImage.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getActivity(), getItemAt(model, 1).url);
            }
        });
    }
}
