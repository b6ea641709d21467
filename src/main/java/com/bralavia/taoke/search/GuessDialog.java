/*
 * Shows a full-screen, transparent stack of recommended SearchItem cards that the user swipes
 * through. Builder stores the activity and items, and build creates the page, attaches itself and
 * shows it. initView then reads that builder, copies its items into the shared items list, and
 * wires the adapter, swipe callback, ItemTouchHelper and CardLayoutManager around that one list.
 * Once every card is swiped, the same batch is appended again so the stack loops. The btn_more
 * button opens the "taoke/show" route and dismisses the page.
 */
package com.bralavia.taoke.search;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.SingleLineZoomTextView;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.TimeUtils;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.router.Navigator;
import com.bralavia.taoke.R;
import com.bralavia.taoke.base.PriceFormatter;
import com.bralavia.taoke.base.api.model.SearchItem;
import com.bralavia.taoke.cardswipelayout.CardLayoutManager;
import com.bralavia.taoke.cardswipelayout.CardSwipeCallback;
import com.bralavia.taoke.cardswipelayout.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜您喜欢弹窗
 */
public class GuessDialog extends BaseFragment<BizViewModel> {

    /**
     * Entry point: callers chain setItems and build, and build both creates and shows the page.
     */
    public static Builder newBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    private RecyclerView recyclerView;
    /**
     * The list GuessAdapter binds and CardSwipeCallback receives, so the adapter and the swipe
     * logic work on the same instance; it starts empty and is filled from builder.items.
     */
    private List<SearchItem> items = new ArrayList<>();
    /**
     * Set only by Builder.build before the page is shown; if it is null, initView returns without
     * giving the card stack an adapter.
     */
    private Builder builder;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess;
    }

    @Override
    public void bindView(View root) {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        root.findViewById(R.id.btn_more).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The route opens first and dismiss follows, so one click both navigates and
                // closes this page.
                Navigator.open("taoke/show");
                dismiss();
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // With no builder or an empty item list, nothing is wired, and the RecyclerView keeps no
        // adapter or layout manager.
        if (builder == null || builder.items == null || builder.items.isEmpty())
            return;

        // The items are copied rather than bound directly, so this list can change while
        // builder.items stays intact as the source for later refills.
        items.addAll(builder.items);

        GuessAdapter adapter = new GuessAdapter();
        recyclerView.setAdapter(adapter);

        // The swiping and single-swipe callbacks are left empty; only the all-swiped event acts.
        CardSwipeCallback callback = new CardSwipeCallback<>(adapter, items, new SwipeListener<SearchItem>() {
            @Override
            public void onCardSwiping(RecyclerView.ViewHolder viewHolder, float dragProgress, int swipeDirection) {

            }

            @Override
            public void onCardSwiped(RecyclerView.ViewHolder viewHolder, SearchItem item, int direction) {

            }

            // After a 300 ms delay, appends the original batch again and refreshes the whole
            // adapter; builder is non-null here because initView would otherwise have returned
            // before creating this callback.
            @Override
            public void onAllCardsSwiped() {
                // 全部划完后重新填充同一批数据，循环展示
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        items.addAll(builder.items);
                        adapter.notifyDataSetChanged();
                    }
                }, 300);
            }
        });

        // The same helper goes to CardLayoutManager and is then attached to the RecyclerView, so
        // layout and touch handling share one helper.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        CardLayoutManager layoutManager = new CardLayoutManager(recyclerView, helper);
        recyclerView.setLayoutManager(layoutManager);
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Touches outside the content do not close the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        Window window = getDialog().getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen; the
            // window setup is skipped when there is no window.
            window.setLayout(-1, -1);
            WindowManager.LayoutParams attr = window.getAttributes();
            // A dim amount of zero leaves the content behind the dialog undimmed.
            attr.dimAmount = 0.f;
            window.setAttributes(attr);
        }
    }

    @Override
    protected ToolbarStyler createToolbarStyler() {
        // Gives the toolbar a transparent background and turns off system-window fitting.
        return getToolbarStyler().withBackground(R.color.color_transparent).withFitSystemWindows(false).withDefaults();
    }

    public void onDismissed() {

    }

    /**
     * Holds the display inputs: setItems stores the list as given, and the activity later serves
     * as the host for showPage and as the context for string lookups in the adapter.
     */
    public static class Builder {

        private FragmentActivity activity;
        private List<SearchItem> items;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setItems(List<SearchItem> items) {
            this.items = items;
            return this;
        }

        public GuessDialog build() {
            GuessDialog dialog = new GuessDialog();
            // Assigned before showPage, so the builder is already in place when initView reads it.
            dialog.builder = this;
            dialog.showPage(activity);
            return dialog;
        }

    }

    private class GuessAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guess, parent, false);
            return new GuessViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GuessViewHolder viewHolder = (GuessViewHolder) holder;
            // The position indexes the shared items list; a null entry skips binding entirely.
            final SearchItem item = items.get(position);
            if (item != null) {
                ImageLoader.display(viewHolder.cover, item.itemPic);

                // Falls back to the short title when the full title is empty.
                String title = StringUtil.isEmpty(item.itemTitle) ? item.itemShortTitle : item.itemTitle;
                viewHolder.title.setText(title);

                // Original price: the currency string resource followed by the formatted reserve
                // price.
                String totalPriceStr = UICompatUtils.getString(builder.activity, R.string.str_rmb) + PriceFormatter.formatPrice(item.itemReservePrice);
                TextPaint tp = viewHolder.totalPrice.getPaint();
                // setFlags replaces all paint flags, so exactly strike-through and anti-aliasing
                // are set; this runs on every bind, so recycled holders keep the style.
                tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.totalPrice.setText(totalPriceStr);

                RelativeLayout couponLayout = viewHolder.couponLayout;
                SingleLineZoomTextView limitText = viewHolder.limitText;

                // A positive coupon amount shows the coupon block and the after-coupon label; zero
                // or a negative amount hides the block and uses the other price label.
                if (item.couponAmount > 0) {
                    couponLayout.setVisibility(View.VISIBLE);

                    viewHolder.couponAmountText.setText(PriceFormatter.formatPrice(item.couponAmount));
                    couponLayout.setBackgroundResource(R.drawable.ic_guess_coupon_bg);
                    // Clearing the text when either date is missing stops a recycled holder from
                    // showing an earlier item's range.
                    if (TextUtils.isEmpty(item.couponStartTime) || TextUtils.isEmpty(item.couponEndTime)) {
                        limitText.setText("");
                    } else {
                        // Both dates are parsed with PARSE_FORMAT, reformatted with
                        // DISPLAY_FORMAT, and joined as "from-to".
                        String from = TimeUtils.formatDate(TimeUtils.parseDate(item.couponStartTime, TimeUtils.DateFormats.PARSE_FORMAT), TimeUtils.DateFormats.DISPLAY_FORMAT);
                        String to = TimeUtils.formatDate(TimeUtils.parseDate(item.couponEndTime, TimeUtils.DateFormats.PARSE_FORMAT), TimeUtils.DateFormats.DISPLAY_FORMAT);
                        limitText.setText(String.format("%s-%s", from, to));
                    }

                    // The listener captures this bind's final item, so a recycled holder opens the
                    // coupon for the item it currently shows.
                    couponLayout.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            PriceFormatter.openCoupon(item.itemId, item.itemShortTitle, item.activityId);
                        }
                    });

                    // The final price is a label, the coloured currency symbol and the styled
                    // final price, combined into HTML and rendered through HtmlUtil.fromHtml.
                    viewHolder.zkPrice.setText(
                            HtmlUtil.fromHtml("券后 "
                                    + HtmlUtil.colorText(UICompatUtils.getString(builder.activity, R.string.str_rmb), "#F76507")
                                    + HtmlUtil.styledText(PriceFormatter.formatPrice(item.itemFinalPrice), "#F76507", 36, true)));

                } else {

                    // GONE makes the block take no space; its old text and listener stay on the
                    // view until a later item with a coupon binds and replaces them.
                    couponLayout.setVisibility(View.GONE);
                    viewHolder.zkPrice.setText(
                            HtmlUtil.fromHtml("优惠价 "
                                    + HtmlUtil.colorText(UICompatUtils.getString(builder.activity, R.string.str_rmb), "#F76507")
                                    + HtmlUtil.styledText(PriceFormatter.formatPrice(item.itemFinalPrice), "#F76507", 36, true)));
                }

                // Set in both branches, so every non-null item updates the sales text.
                viewHolder.monthSales.setText(PriceFormatter.formatSales(item.itemSalesCount));
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, which grows by a full batch each time all cards
            // are swiped.
            return items.size();
        }

        class GuessViewHolder extends RecyclerView.ViewHolder {

            ImageView cover;
            TextView title;
            TextView zkPrice;
            TextView totalPrice;
            TextView monthSales;
            RelativeLayout couponLayout;
            TextView couponDescText;
            TextView couponAmountText;
            SingleLineZoomTextView limitText;

            GuessViewHolder(View item) {
                super(item);

                cover = item.findViewById(R.id.goods_icon);
                title = item.findViewById(R.id.tv_goods_title);
                zkPrice = item.findViewById(R.id.tv_zk_price);
                totalPrice = item.findViewById(R.id.tv_total_price);
                monthSales = item.findViewById(R.id.tv_month_sales);
                couponLayout = item.findViewById(R.id.rl_coupon_info);
                couponAmountText = item.findViewById(R.id.tv_rebate_denomination);
                couponDescText = item.findViewById(R.id.tv_denomination_dec);
                limitText = item.findViewById(R.id.tv_rebate_limit);
            }
        }
    }

}
