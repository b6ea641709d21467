/*
 * Builds a vertical, centred tab from a TabItemBuilder, with an icon above a title, and draws an
 * optional BadgeDrawable over it. The constructor inflates the tab layout into this view.
 * applyBuilder then copies the builder's icon, sizes, colours, text and padding onto the child
 * views, skipping icon sizes, colours and text size that equal -1. The builder stays referenced,
 * so setBadgeShown toggles the shared badge and invalidates, and dispatchDraw paints the badge
 * across the whole tab after the children.
 */
package com.bralavia.ghs.home.tab.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavia.ghs.home.R;

/**
 * tab控件
 */
public class TabItemView extends LinearLayout implements TabItem {

    /**
     * Kept after construction because setBadgeShown and dispatchDraw read the badge from it.
     */
    private TabItemBuilder builder;
    /**
     * Reused across draws so dispatchDraw does not allocate a Rect every frame.
     */
    private Rect bounds;
    private ImageView iconView;

    private TabItemView(Context context, TabItemBuilder builder) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        this.builder = builder;
        applyBuilder();
    }

    private void applyBuilder() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_item_layout, this, true);
        iconView = findViewById(R.id.iv_tab_icon);
        TextView titleView = findViewById(R.id.txt_tab_title);
        // The icon's bounds take the raw builder numbers, while the view's layout size below goes
        // through DensityUtils.dpToPx.
        builder.icon.setBounds(0, 0, builder.iconWidth, builder.iconHeight);
        iconView.setImageDrawable(builder.icon);
        if (builder.iconWidth != -1) {
            iconView.getLayoutParams().width = DensityUtils.dpToPx(getContext(), builder.iconWidth);
        }
        if (builder.iconHeight != -1) {
            iconView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), builder.iconHeight);
        }
        // Colours are applied only when neither is -1; otherwise the inflated layout's text colour
        // stays.
        if (builder.selectedColor != -1 && builder.unselectedColor != -1) {
            titleView.setTextColor(createTextColorStateList(builder.selectedColor, builder.unselectedColor));
        }
        if (builder.textSize != -1) {
            // Text size is set in dip units, so it follows screen density but not the user's font
            // scale.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder.textSize);
        }
        // An empty or null title hides the text view entirely, leaving only the icon.
        if (TextUtils.isEmpty(builder.text)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(builder.text);
        }
        // Padding is read as left, top, right, bottom in dp, and arrays shorter than four are
        // ignored.
        if (builder.padding != null && builder.padding.length >= 4) {
            titleView.setPadding(DensityUtils.dpToPx(getContext(), builder.padding[0]),
                    DensityUtils.dpToPx(getContext(), builder.padding[1]),
                    DensityUtils.dpToPx(getContext(), builder.padding[2]),
                    DensityUtils.dpToPx(getContext(), builder.padding[3]));
        }
    }

    private ColorStateList createTextColorStateList(int selected, int normal) {
        // Colours pair with state sets by index: the first with state_selected and the second with
        // the empty set. The empty set matches any state, so it must come last as the fallback.
        final int[] colors = new int[]{normal, selected};
        final int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * 构建器
     */
    public static final class TabItemBuilder {

        private float textSize;
        private int selectedColor, unselectedColor;
        private int padding[];
        private String text;
        private Drawable icon;
        private int iconWidth, iconHeight;
        private BadgeDrawable badge;
        private Context context;

        public TabItemBuilder(Context context) {
            this.context = context;
        }

        public TabItemBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public TabItemBuilder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public TabItemBuilder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public TabItemBuilder setUnselectedColor(int unselectedColor) {
            this.unselectedColor = unselectedColor;
            return this;
        }

        public TabItemBuilder setPadding(int[] padding) {
            this.padding = padding;
            return this;
        }

        public TabItemBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public TabItemBuilder setIconWidth(int iconWidth) {
            this.iconWidth = iconWidth;
            return this;
        }

        public TabItemBuilder setIconHeight(int iconHeight) {
            this.iconHeight = iconHeight;
            return this;
        }

        public TabItemBuilder setBadge(BadgeDrawable badgeDrawable) {
            this.badge = badgeDrawable;
            return this;
        }

        /**
         * Each call makes a new view that shares this builder and its badge.
         */
        public TabItemView build() {
            return new TabItemView(context, this);
        }
    }

    @Override
    public void setBadgeShown(boolean shown) {
        // Without a badge, only the invalidate happens.
        if (builder.badge != null) {
            builder.badge.setShown(shown);
        }
        // Invalidating makes dispatchDraw run again, and the badge's shown flag is read there.
        invalidate();
    }

    @Override
    public View getTabIconView() {
        return iconView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the badge lands on top of the icon and title.
        super.dispatchDraw(canvas);
        if (builder.badge != null) {
            if (bounds == null) {
                bounds = new Rect();
            }
            // The bounds are refreshed to the current size on each draw, and the badge positions
            // itself inside them by its gravity and offsets.
            bounds.set(0, 0, getWidth(), getHeight());
            builder.badge.setBounds(bounds);
            builder.badge.draw(canvas);
        }
    }

    @Override
    public View getTabView() {
        return this;
    }
}
