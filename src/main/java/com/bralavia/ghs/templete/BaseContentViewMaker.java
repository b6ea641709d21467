/*
 * Renders the shared title bar and footer of a content block from a TemplateModel and leaves the
 * block body to subclasses. bind casts the holder and the item, then bindHeader and bindFooter
 * show or hide each part, load its image or color and size it with setHeightByRatio.
 * setHeightByRatio scales a value drawn for a 750-wide design to the real screen width. getItemAt
 * gives subclasses bounded access to the model's content list.
 */
package com.bralavia.ghs.templete;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.AppContext;
import com.bralavia.ghs.templete.model.TemplateModel;

import java.util.List;

/*封装绑定Header和Footer方法*/
public abstract class BaseContentViewMaker<M extends TemplateItem, VH extends BaseViewHolder> extends BaseViewMaker<M, VH> {

    public BaseContentViewMaker(FragmentActivity activity) {
        super(activity);
    }

    /**
     * A null header hides the whole title bar; otherwise each optional field sets or hides its own
     * view, and fields left empty leave their view as it already is.
     */
    protected void bindHeader(ContentViewHolder holder, final TemplateModel.Header header) {
        if (header != null) {
            holder.titleBar.setVisibility(View.VISIBLE);
            // Height is set only for positive values, so 0 keeps the layout's own height.
            if (header.height > 0) {
                setHeightByRatio(header.height, holder.titleBar);
            }
            // The image goes into the back icon view and wins over the color; the color becomes
            // the bar background only when no image is given.
            if (StringUtil.isNotEmpty(header.image)) {
                ImageLoader.display(holder.backIcon, header.image);
            } else if (StringUtil.isNotEmpty(header.color)) {
                holder.titleBar.setBackgroundColor(UICompatUtils.parseColor(header.color));
            }
            if (StringUtil.isNotEmpty(header.icon)) {
                holder.icon.setVisibility(View.VISIBLE);
                ImageLoader.display(holder.icon, header.icon);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.titleText.setText(header.title);
            holder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // -1 为白色(0xFFFFFFFF)，此时保留默认文字颜色
            if (StringUtil.isNotEmpty(header.titleColor)
                    && UICompatUtils.parseColor(header.titleColor) != -1) {
                holder.titleText.setTextColor(UICompatUtils.parseColor(header.titleColor));
            }
            if (StringUtil.isNotEmpty(header.alignment)) {
                // Any alignment other than center or right, including left and unknown values,
                // keeps this vertical-center start gravity.
                int gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                switch (header.alignment) {
                    case "left":
                        break;
                    case "center":
                        gravity = Gravity.CENTER;
                        break;
                    case "right":
                        gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                        break;
                }
                holder.titleText.setGravity(gravity);
            }
            if (StringUtil.isNotEmpty(header.linkText)) {
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightText.setText(header.linkText);
                // The click opens header.linkUrl from the header captured at this bind, and a
                // later bind installs a new listener for its own header.
                holder.rightText.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        Navigator.openIfValid(getActivity(), header.linkUrl);
                    }
                });
                if (StringUtil.isNotEmpty(header.linkColor)
                        && UICompatUtils.parseColor(header.linkColor) != -1) {
                    holder.rightText.setTextColor(UICompatUtils.parseColor(header.linkColor));
                }
            } else {
                holder.rightText.setVisibility(View.GONE);
            }
        } else {
            holder.titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the header, the footer height is applied even when it is 0, which gives a zero-height
     * footer; a null footer is hidden.
     */
    protected void bindFooter(ContentViewHolder holder, TemplateModel.Footer footer) {
        if (footer != null) {
            holder.footer.setVisibility(View.VISIBLE);
            setHeightByRatio(footer.height, holder.footer);
            if (StringUtil.isNotEmpty(footer.image)) {
                ImageLoader.display(holder.footerImage, footer.image);
            } else if (StringUtil.isNotEmpty(footer.color)) {
                holder.footer.setBackgroundColor(UICompatUtils.parseColor(footer.color));
            }
        } else {
            holder.footer.setVisibility(View.GONE);
        }
    }

    /**
     * The design value is converted by scaleByScreenWidth and written back through setLayoutParams
     * so the view is laid out again with the new height.
     */
    protected void setHeightByRatio(long ratio, View view) {
        int height = scaleByScreenWidth(ratio);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /* 以750为设计宽度，按屏幕宽度换算 */
    protected static int scaleByScreenWidth(long ratio) {
        // Multiplying before dividing keeps precision in long arithmetic: ratio 100 on a
        // 1080-pixel-wide screen gives 100 * 1080 / 750 = 144 pixels, and an unknown screen width
        // of 0 gives 0.
        return (int) (ratio * getScreenWidth(AppContext.getContext()) / 750);
    }

    /**
     * Returns the default display width in pixels, or 0 when the context or the window manager is
     * null.
     */
    protected static int getScreenWidth(Context context) {
        int width = 0;
        if (context != null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Point point = new Point();
                manager.getDefaultDisplay().getSize(point);
                width = point.x;
            }
        }
        return width;
    }

    protected TemplateModel.ContentItem getItemAt(TemplateModel model, int index) {
        List<TemplateModel.ContentItem> items = model.content;
        if (items == null) {
            return null;
        } else {
            // A null content list or an index at or past its end gives null instead of throwing.
            if (index >= items.size()) {
                return null;
            }
            return items.get(index);
        }
    }

    @Override
    public void bind(VH holder, M item) {
        super.bind(holder, item);
        // Both casts require subclasses to pair a ContentViewHolder with a TemplateModel item;
        // other types throw ClassCastException here.
        ContentViewHolder cVH = (ContentViewHolder) holder;
        TemplateModel model = (TemplateModel) item;
        bindHeader(cVH, model.header);
        bindFooter(cVH, model.footer);
    }
}
