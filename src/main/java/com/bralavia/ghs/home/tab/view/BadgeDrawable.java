/*
 * Draws an icon drawable as a badge at a corner, an edge or the centre of its own bounds, placed
 * by gravity and then shifted by four dp offsets. BadgeBuilder collects the icon, size, gravity
 * and offsets, converting sizes and offsets from dp to pixels as they are set. build wraps the
 * builder itself, so the drawable reads and writes the builder's fields directly. While the badge
 * is hidden, draw paints nothing.
 */
package com.bralavia.ghs.home.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.NonNull;

/**
 * 徽章Drawable
 */
public class BadgeDrawable extends Drawable {

    /**
     * The builder is shared, not copied: setShown here changes the builder, so drawables built
     * from the same builder show and hide together.
     */
    private BadgeBuilder builder;

    private BadgeDrawable(BadgeBuilder builder) {
        this.builder = builder;
    }

    public void setShown(boolean shown) {
        builder.shown = shown;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!builder.shown) {
            return;
        }
        Rect bounds = getBounds();
        // Gravity is split into its horizontal and vertical parts, and a part that matches none of
        // the cases falls back to left or top.
        final int horizontalGravity = builder.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int verticalGravity = builder.gravity & Gravity.VERTICAL_GRAVITY_MASK;

        int x = 0, y = 0;
        switch (horizontalGravity) {
            case Gravity.LEFT:
                x = bounds.left;
                break;
            case Gravity.CENTER_HORIZONTAL:
                x = bounds.centerX() - builder.width / 2;
                break;
            case Gravity.RIGHT:
                x = bounds.right - builder.width;
                break;
            default:
                x = bounds.left;
                break;
        }
        // Offsets are read as left, top, right, bottom: index 0 moves the badge right, 2 moves it
        // left, 1 moves it down and 3 moves it up, so the array must hold at least four entries
        // before drawing. Example: bounds 200px wide, width 20px, gravity RIGHT, and offsets
        // 0,4,8,0 dp at density 2 become 0,8,16,0 px, giving x = 200 - 20 + 0 - 16 = 164.
        x += builder.offsets[0] - builder.offsets[2];

        switch (verticalGravity) {
            case Gravity.TOP:
                y = bounds.top;
                break;
            case Gravity.CENTER_VERTICAL:
                y = bounds.centerY() - builder.height / 2;
                break;
            case Gravity.BOTTOM:
                y = bounds.bottom - builder.height;
                break;
            default:
                y = bounds.top;
                break;
        }
        y += builder.offsets[1] - builder.offsets[3];
        // The icon's bounds are reset on every draw, so a change to this drawable's bounds moves
        // the badge on the next frame.
        builder.icon.setBounds(x, y, x + builder.width, y + builder.height);
        builder.icon.draw(canvas);
    }

    /**
     * Alpha and colour filters are ignored, and the icon is drawn as given.
     */
    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // This is always reported as translucent, whatever the icon draws.
        return PixelFormat.TRANSLUCENT;
    }

    public static final class BadgeBuilder {

        private int width, height, gravity;
        private Drawable icon;
        private String text;
        private int offsets[];
        private boolean shown;
        private Context context;

        public BadgeBuilder(Context context) {
            this.context = context;
            // The default placement is the top-left corner.
            gravity = Gravity.TOP | Gravity.LEFT;
        }

        public BadgeBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public BadgeBuilder setWidth(int width) {
            this.width = dpToPx(context, width);
            return this;
        }

        public BadgeBuilder setHeight(int height) {
            this.height = dpToPx(context, height);
            return this;
        }

        public BadgeBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * The input array is copied while it is converted, so changing it afterwards does not move
         * the badge.
         */
        public BadgeBuilder setOffsets(int[] offsets) {
            int[] newOffset = new int[offsets.length];
            for (int i = 0; i < offsets.length; i++) {
                newOffset[i] = dpToPx(context, offsets[i]);
            }
            this.offsets = newOffset;
            return this;
        }

        public BadgeBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public BadgeBuilder setShown(boolean shown) {
            this.shown = shown;
            return this;
        }

        private int dpToPx(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75
            // gives 27.5 + 0.5 = 28px.
            return (int) (dpValue * scale + 0.5f);
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
