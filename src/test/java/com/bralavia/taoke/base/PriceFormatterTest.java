/*
 * Checks the formatter's text rules for prices and monthly sales, and its two view helpers: a
 * coupon tag row that is either filled or hidden and emptied, and a title prefixed with a shop
 * tag.
 */
package com.bralavia.taoke.base;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceFormatterTest {

    @Test
    public void priceAndSalesTexts() {
        // A whole price drops its decimals.
        assertEquals("129", PriceFormatter.formatPrice(129.0));
        assertEquals("9.9", PriceFormatter.formatPrice(9.90));
        // Trailing zeros are cut, and 12.345 rounds to two places as 12.35.
        assertEquals("12.35", PriceFormatter.formatPrice(12.345));
        assertEquals("月销 5230", PriceFormatter.formatSales(5230));
        // 5230 stays a plain number, while 12345 is shown in units of 万 with one decimal, as 1.2万.
        assertEquals("月销 1.2万", PriceFormatter.formatSales(12345));
    }

    @Test
    public void couponTagShownOnlyWithACoupon() {
        LinearLayout tags = new LinearLayout(RuntimeEnvironment.getApplication());
        PriceFormatter.showCouponTag(tags, true, PriceFormatter.formatPrice(20.0));
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(1, tags.getChildCount());
        assertEquals("20元券", ((TextView) tags.getChildAt(0)).getText().toString());

        // the same (recycled) row for goods without a coupon
        PriceFormatter.showCouponTag(tags, false, PriceFormatter.formatPrice(0));
        assertEquals(View.GONE, tags.getVisibility());
        // Hiding the row must also remove the old child, or a recycled row would keep the previous
        // goods' coupon.
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void titleStartsWithTheShopTag() {
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        PriceFormatter.setTitleWithTag(title, Color.RED, 2, "天猫", "双肩书包");
        // The colour and the number argument only style the tag. The plain text is the tag, a
        // space, then the title.
        assertEquals("天猫 双肩书包", title.getText().toString());
    }
}
