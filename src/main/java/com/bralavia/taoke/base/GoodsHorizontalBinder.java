/*
 * Fills one reused goods row from a SearchItem and gives the row a tap that opens the goods
 * detail. couponAmount picks one of two price layouts. Price, sales and coupon texts all come from
 * PriceFormatter, so their format is changed there.
 */
package com.bralavia.taoke.base;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.EncodeUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.taoke.R;
import com.bralavia.taoke.base.api.model.SearchItem;

/**
 * Binds one goods row (goods_horizontal_item, or goods_vertical_item which has the same ids):
 * picture, title, price after coupon, struck-out price, coupon tag, monthly sales; a tap opens the
 * goods detail.
 */
public class GoodsHorizontalBinder {

    private final Context context;
    private final int layoutRes;

    public GoodsHorizontalBinder(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void bind(ViewHolderHelper helper, final SearchItem item) {
        if (item == null) {
            return;
        }
        ImageLoader.display((ImageView) helper.getView(R.id.iv_icon), item.itemPic);
        // A missing or empty short title falls back to the full title.
        String title = StringUtil.isEmpty(item.itemShortTitle) ? item.itemTitle : item.itemShortTitle;
        helper.applyText(R.id.tv_title, title);

        String rmb = UICompatUtils.getString(context, R.string.str_rmb);
        TextView fullPrice = helper.getView(R.id.tv_full_price);
        // A coupon of 0 or less counts as none. The same flag picks the price layout and whether
        // the coupon tag shows.
        boolean hasCoupon = item.couponAmount > 0;
        // Example: reserve 129.0, final 99.0 and coupon 30.0 give a struck-out 129, a 券后 price of
        // 99 and a 30元券 tag.
        if (hasCoupon) {
            fullPrice.setVisibility(View.VISIBLE);
            // setFlags replaces all of the paint's flags, so anti-aliasing is set again together
            // with the strike.
            fullPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            fullPrice.setText(rmb + PriceFormatter.formatPrice(item.itemReservePrice));
            helper.applyText(R.id.tv_rebate_price, HtmlUtil.fromHtml("券后 " + HtmlUtil.colorText(rmb, "#F76507")
                    + HtmlUtil.styledText(PriceFormatter.formatPrice(item.itemFinalPrice), "#F76507", 32, true)));
        } else {
            // Hidden here because rows are reused and may still show the struck price of an
            // earlier item.
            fullPrice.setVisibility(View.GONE);
            helper.applyText(R.id.tv_rebate_price, HtmlUtil.fromHtml(HtmlUtil.colorText(rmb, "#F76507")
                    + HtmlUtil.styledText(PriceFormatter.formatPrice(item.itemReservePrice), "#F76507", 32, true)));
        }
        helper.applyText(R.id.tv_total_sales, PriceFormatter.formatSales(item.itemSalesCount));
        PriceFormatter.showCouponTag((LinearLayout) helper.getView(R.id.lyt_goods_tag), hasCoupon, PriceFormatter.formatPrice(item.couponAmount));

        // The listener is set on every bind so a reused row opens the item it now shows. The short
        // title is URL-encoded before it goes into the route.
        helper.getItemView().setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                PriceFormatter.openGoodsDetail(item.itemId, EncodeUtil.encode(item.itemShortTitle), item.activityId);
            }
        });
    }
}
