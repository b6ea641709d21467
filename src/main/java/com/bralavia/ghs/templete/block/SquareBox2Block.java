/*
 * Lays out three tappable images, a left image and two right images stacked top and bottom, from
 * content positions 0, 1 and 2. bind runs the base binding and returns on null or empty content.
 * It then sets the left image's height from scaleByScreenWidth(336L), loads each image with
 * ImageLoader and gives each view a listener that opens the matching item's url with the activity.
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

public class SquareBox2Block extends BaseContentViewMaker {
    public static class SquareBox2Holder extends ContentViewHolder {
        ImageView leftImage;
        ImageView rightTopImage;
        ImageView rightBottomImage;

        public SquareBox2Holder(ViewGroup parent) {
            super(parent, R.layout.template_square_box2);
            leftImage = (ImageView) findView(R.id.iv_left_img);
            rightTopImage = (ImageView) findView(R.id.iv_right_img_top);
            rightBottomImage = (ImageView) findView(R.id.iv_right_img_bottom);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder holder, TemplateItem item) {
        bind((SquareBox2Holder) holder, (TemplateModel) item);
    }

    public SquareBox2Block(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public SquareBox2Holder createHolder(ViewGroup parent) {
        return new SquareBox2Holder(parent);
    }

    public void bind(SquareBox2Holder holder, final TemplateModel model) {
        super.bind(holder, model);
        // The check covers only null and empty content; all three positions below are fetched
        // through getItemAt.
        if (model.content == null
                || model.content.isEmpty()) {
            return;
        }

        ViewGroup.LayoutParams leftParams = holder.leftImage.getLayoutParams();
        // Only the left image is resized in this method; the two right images are not resized
        // here.
        leftParams.height = scaleByScreenWidth(336L);
        holder.leftImage.setLayoutParams(leftParams);

        ImageLoader.display(holder.leftImage, getItemAt(model, 0).image);
        ImageLoader.display(holder.rightTopImage, getItemAt(model, 1).image);
        ImageLoader.display(holder.rightBottomImage, getItemAt(model, 2).image);

        // Each listener calls getItemAt at tap time on the captured final model, so the url is
        // read when tapped, not when bound.
        holder.leftImage.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getActivity(), getItemAt(model, 0).url);
            }
        });
        holder.rightTopImage.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getActivity(), getItemAt(model, 1).url);
            }
        });
        holder.rightBottomImage.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.openIfValid(getActivity(), getItemAt(model, 2).url);
            }
        });
    }
}
