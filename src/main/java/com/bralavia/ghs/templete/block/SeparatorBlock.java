/*
 * Draws a separator view whose height and color come from the model's footer. bind calls the base
 * binding and then, when a footer is present, scales a positive footer height to the screen width
 * and applies a non-empty footer color as the background. applyHeight calls scaledHeight, which
 * calls screenWidth, to turn a design height into pixels.
 */
package com.bralavia.ghs.templete.block;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.util.AppContext;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.BaseViewMaker;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.model.TemplateModel;

public class SeparatorBlock extends BaseViewMaker {
    public static class SeparatorHolder extends BaseViewHolder {
        View separator;

        public SeparatorHolder(ViewGroup parent) {
            super(parent, R.layout.template_separator);

            separator = findView(R.id.root_separator);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bind(BaseViewHolder holder, TemplateItem item) {
        bind((SeparatorHolder) holder, (TemplateModel) item);
    }

    public SeparatorBlock(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public SeparatorHolder createHolder(ViewGroup parent) {
        return new SeparatorHolder(parent);
    }

    public void bind(SeparatorHolder holder, TemplateModel model) {
        super.bind(holder, model);
        // This check comes after super.bind, so it only guards the footer handling below.
        if (model == null) {
            return;
        }

        TemplateModel.Footer footer = model.footer;
        if (footer != null) {
            // A height of 0 or less leaves the layout's own height in place.
            if (footer.height > 0L) {
                applyHeight(footer.height, holder.separator);
            }
            if (StringUtil.isNotEmpty(footer.color)) {
                holder.separator.setBackgroundColor(UICompatUtils.parseColor(footer.color));
            }
        }
    }

    protected void applyHeight(long bgHeight, View view) {
        int _bgHeight = scaledHeight(bgHeight);
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.height = _bgHeight;
        // setLayoutParams is called only for a positive result, which rules out the 0 that
        // screenWidth returns when it cannot read a display.
        if (p.height > 0) {
            view.setLayoutParams(p);
        }
    }

    // Scales a height given for a 750-unit-wide design to the screen width.
    protected static int scaledHeight(long bgHeight) {
        int width = screenWidth(AppContext.getContext());
        // The product is computed as a long before dividing and then truncated: on a
        // 1080-pixel-wide screen, a height of 20 gives 1080 * 20 / 750 = 28.
        return (int) (width * bgHeight / 750L);
    }

    protected static int screenWidth(Context context) {
        if (context != null) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                final Point point = new Point();
                // getSize fills the point with the default display's size in pixels, and only x,
                // the width, is used.
                wm.getDefaultDisplay().getSize(point);
                return point.x;
            }
        }
        // A null context or a missing WindowManager yields 0, which makes every scaled height 0.
        return 0;
    }
}
