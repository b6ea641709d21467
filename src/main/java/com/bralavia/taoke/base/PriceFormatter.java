package com.bralavia.taoke.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.EncodeUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteUrl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * Price, coupon and sales texts of the goods rows, the goods detail route, and the clock checks of
 * the rush-buy slots.
 */
public class PriceFormatter {

    private static final String COUPON_COLOR = "#F76507";

    /**
     * Yuan with at most two decimals and no trailing zeros: 129.0 gives "129", 9.90 gives "9.9".
     */
    public static String formatPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * "月销 5230"; from ten thousand on in 万 with one decimal, e.g. "月销 1.2万".
     */
    public static String formatSales(long count) {
        if (count < 10000) {
            return "月销 " + count;
        }
        return "月销 " + BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * Fills the tag row of a goods cell: one "N元券" tag when the goods has a coupon, else the row is
     * hidden.
     */
    public static void showCouponTag(LinearLayout tagLayout, boolean hasCoupon, String amount) {
        tagLayout.removeAllViews();
        if (!hasCoupon) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        TextView tag = new TextView(tagLayout.getContext());
        tag.setText(amount + "元券");
        tag.setTextColor(Color.WHITE);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tag.setBackgroundColor(Color.parseColor(COUPON_COLOR));
        tag.setPadding(DensityUtil.dp2px(4), 0, DensityUtil.dp2px(4), 0);
        tagLayout.addView(tag);
        tagLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the goods detail page; the short title comes already URL-encoded.
     */
    public static void openGoodsDetail(long itemId, String shortTitle, String activityId) {
        Navigator.openIfValid(RouteUrl.create("taoke/goodsDetail")
                .put("itemId", String.valueOf(itemId))
                .put("shortTitle", shortTitle)
                .put("activityId", activityId)
                .toString());
    }

    /**
     * The coupon of a goods is taken on its detail page.
     */
    public static void openCoupon(long itemId, String shortTitle, String activityId) {
        openGoodsDetail(itemId, EncodeUtil.encode(shortTitle), activityId);
    }

    /**
     * Puts a rounded tag (white text on color) before the title, e.g. [天猫] 双肩书包.
     */
    public static void setTitleWithTag(TextView textView, int color, int radius, String tag, String title) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(tag);
        text.setSpan(new TagSpan(color, radius), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(" ").append(title == null ? "" : title);
        textView.setText(text);
    }

    /**
     * True while the clock shows the given time, "HH:mm".
     */
    public static boolean isReached(String time) {
        return minuteOfDay(time) == nowMinuteOfDay();
    }

    /**
     * True from the first time through the second, both "HH:mm" and both included.
     */
    public static boolean isInRange(String from, String to) {
        int now = nowMinuteOfDay();
        return minuteOfDay(from) <= now && now <= minuteOfDay(to);
    }

    private static int nowMinuteOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    private static int minuteOfDay(String time) {
        String[] parts = time.split(":");
        return StringUtil.toInt(parts[0], 0) * 60 + StringUtil.toInt(parts[1], 0);
    }

    private static class TagSpan extends ReplacementSpan {

        private final int color;
        private final int radius;

        TagSpan(int color, int radius) {
            this.color = color;
            this.radius = radius;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end)) + 4 * radius + DensityUtil.dp2px(6);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int textColor = paint.getColor();
            float width = paint.measureText(text, start, end) + DensityUtil.dp2px(6);
            paint.setColor(color);
            canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius * 2, radius * 2, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(text, start, end, x + DensityUtil.dp2px(3), y, paint);
            paint.setColor(textColor);
        }
    }
}
