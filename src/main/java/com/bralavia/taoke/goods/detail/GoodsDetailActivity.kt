/*
 * Shows one goods detail page as a vertical list of typed rows, filled from the view model's
 * LiveData, with a floating top bar, a share button, a back-to-top button and a buy button.
 * bindView must run before initView, because the lateinit view fields it sets are read there and
 * by every listener. The detailItems list replaces the adapter contents, and convert binds each
 * row by its view type: banner, goods info, shop info, header or picture. A scroll listener
 * measures how far the banner row has moved up and switches the top bar between a transparent, a
 * partly faded and an opaque state. The buy button and the coupon block both log in first and then
 * open the coupon URL or the item URL.
 */
package com.bralavia.taoke.goods.detail

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.btl.image.ImageLoader
import com.miretor.btl.page.ToolbarStyler
import com.miretor.stl.adapter.SimpleRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.FastScrollLinearLayoutManager
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.ScreenUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.TimeUtils
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.html.HtmlUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.empty.EmptyLayout
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.umeng.share.callback.DefaultShareListener
import com.bralavia.taoke.R
import com.bralavia.taoke.base.PriceFormatter
import com.bralavia.taoke.base.api.model.GoodsDetailInfo
import com.bralavia.taoke.base.login.LoginManager
import com.bralavia.taoke.base.login.model.SessionInfo
import com.bralavia.taoke.base.trade.TradeOpener
import com.bralavia.taoke.goods.detail.item.CouponItem
import com.bralavia.taoke.goods.detail.item.DetailItem
import com.bralavia.taoke.goods.detail.item.GoodsInfoItem
import com.bralavia.taoke.goods.detail.item.ImageItem
import com.bralavia.taoke.goods.detail.item.TitleItem
import com.stx.xhb.xbanner.XBanner
import java.util.ArrayList
import kotlin.math.abs

class GoodsDetailActivity : BaseActivity<GoodsDetailViewModel>() {

    private lateinit var topView: android.widget.RelativeLayout
    private lateinit var titleView: TextView
    private lateinit var backView: android.widget.ImageView
    private lateinit var shareView: android.widget.ImageView
    private lateinit var emptyView: EmptyLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var backTopButton: FloatingActionButton
    private lateinit var bottomBuyButton: ShapeButton
    /**
     * Holds DetailItem rows; the view type of each row comes from the item's own getItemType.
     */
    private lateinit var adapter: SimpleRecyclerAdapter<DetailItem>

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * One throttled listener serves back, share and back-to-top, and picks the action by comparing
     * the clicked view with each field by identity.
     */
    private val clickListener = object: ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            when (v) {
                backView -> {
                    finish()
                }
                shareView -> {
                    // The dialog content comes from the view model's share model; a null view
                    // model throws at the !!.
                    ShareHelper.showShareDialogWithTitle(getActivity(), "分享淘口令", viewModel!!.createShareModel(), DefaultShareListener())
                }
                backTopButton -> {
                    // Jumps to row 0 with offset 0 without a smooth scroll, which also brings the
                    // top bar back to its transparent state through the scroll listener.
                    layoutManager.scrollToPositionWithOffset(0, 0)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    /**
     * Sets every lateinit view field; reading any of them before this call throws.
     */
    override fun bindView(rootView: View) {
        topView = findViewById(R.id.top_header)
        recyclerView = findViewById(R.id.list_detail)
        bottomBuyButton = findViewById(R.id.bottom_buy)
        backView = findViewById(R.id.imb_back)
        titleView = findViewById(R.id.title)
        shareView = findViewById(R.id.imb_share)
        emptyView = findViewById(R.id.empty_view)
        backTopButton = findViewById(R.id.fa_go_top)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setTitle("商品详情")

        resetPageState()
        backView.setOnClickListener(clickListener)
        shareView.setOnClickListener(clickListener)
        backTopButton.setOnClickListener(clickListener)
        // With a positive toolbar height the top view is padded down by that height and grown by
        // it, so its 44dp row sits below. For example, at 3x density with height 60px the view
        // becomes 132 + 60 = 192px tall.
        val height = getToolbarStyler().getToolbarHeight(this)
        if (height > 0) {
            topView.setPadding(DensityUtil.dp2px(10f), height, DensityUtil.dp2px(10f), 0)
            topView.layoutParams.height = DensityUtil.dp2px(44f) + height
        }

        // Kept as a field because back-to-top and the scroll listener both need the first visible
        // position and offset.
        layoutManager = FastScrollLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // View types 0 to 4 map to banner, goods info, shop info, header and picture layouts; any
        // other type gets -1.
        adapter = object : SimpleRecyclerAdapter<DetailItem>(this) {
            override fun getLayoutResId(viewType: Int): Int {
                if (viewType == 0) {
                    return R.layout.item_top_banner
                } else if (1 == viewType) {
                    return R.layout.item_goods_info
                } else if (2 == viewType) {
                    return R.layout.item_shop_info
                } else if (3 == viewType) {
                    return R.layout.item_tw_header
                } else if (4 == viewType) {
                    return R.layout.item_tw_pic
                }
                return -1
            }

            override fun getViewType(position: Int): Int {
                return getItem(position)!!.getItemType()
            }

            override fun convert(position: Int, holder: ViewHolderHelper, t: DetailItem?) {
                // A null item leaves the holder as it was.
                t ?: return
                // Type 3 rows only inflate their header layout and bind no data.
                when (getViewType(position)) {
                    0 -> {
                        val banner = holder.getView<XBanner>(R.id.top_banner)
                        val infoList = ArrayList<BannerImageInfo>()
                        val images = (t as TitleItem).images
                        // A null or empty image list skips setBannerData, so the banner keeps
                        // whatever it already shows.
                        if (images != null && images.size > 0) {
                            for (image in images) {
                                infoList.add(BannerImageInfo(image))
                            }
                            banner!!.setBannerData(infoList)
                            banner.loadImage(BannerImageLoader)
                        }
                    }
                    1 -> {
                        bindGoodsInfo(holder, t as GoodsInfoItem)
                    }
                    2 -> {
                        bindShopInfo(holder, t as CouponItem)
                    }
                    4 -> {
                        val imageView = holder.getView<android.widget.ImageView>(R.id.image)
                        val width = ScreenUtil.getScreenWidth(context)
                        t as ImageItem
                        // The URL is stored as the row's tag so the bitmap callback can tell
                        // whether this holder still shows the same image when loading ends.
                        holder.itemView.tag = t.url
                        // The load is sized to the screen width, and TaggedBitmapCallback sets the
                        // bitmap only while the tag still matches.
                        ImageLoader.preloadWithSize(t.url, width, DensityUtil.dp2px(1f), TaggedBitmapCallback(t, holder, imageView))
                    }
                }
            }
        }
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The top bar only fades while the banner is the first visible item
                if (startNetworkListener() != 0) {
                    return
                }

                // The offset is the negated top of the first visible view, so a banner whose top
                // is at -120px gives 120, which becomes the bar alpha.
                var scrollY = 0
                val firstVisibleItem = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
                firstVisibleItem?.let {
                    scrollY = -it.top
                }
                // abs turns a positive top into the same magnitude, so the offset passed on is
                // never negative.
                updateTopBarAlpha(abs(scrollY))
            }
        })
    }

    /**
     * Binds the goods info row: a tagged title, the struck-through list price, the coupon block or
     * the plain discounted price, and monthly sales.
     */
    private fun bindGoodsInfo(holder: ViewHolderHelper, t: GoodsInfoItem) {
        val priceTextView = holder.getView<TextView>(R.id.tv_total_price)
        val retainLayout = holder.getView<RelativeLayout>(R.id.rl_coupon_info)
        val rebateLimitTextView = holder.getView<TextView>(R.id.tv_rebate_limit)
        val titleTextView = holder.getView<TextView>(R.id.tv_goods_title)
        // Falls back to the short title when the full title is empty.
        val title = if (StringUtil.isEmpty(t.itemTitle)) t.itemShortTitle else t.itemTitle
        // shopIsTB picks which of two colored tags is drawn before the title.
        if (t.shopIsTB) {
            PriceFormatter.setTitleWithTag(titleTextView, UICompatUtils.parseColor("#F76507"), DensityUtil.dp2px(1f), "淘宝", title)
        } else {
            PriceFormatter.setTitleWithTag(titleTextView, UICompatUtils.parseColor("#EA3340"), DensityUtil.dp2px(1f), "天猫", title)
        }
        titleTextView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Assigning flags replaces all paint flags, so anti-alias is set again together with
        // strike-through.
        priceTextView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        priceTextView?.text = String.format("%s%s",
                UICompatUtils.getString(getContext(), R.string.str_rmb),
                PriceFormatter.formatPrice(t.itemReservePrice)
        )
        // A positive coupon amount shows the coupon block and labels the final price as the
        // after-coupon price; zero or less hides the block and uses the other label.
        if (t.couponAmount > 0) {
            retainLayout!!.visibility = View.VISIBLE
            holder.applyText(R.id.tv_rebate_denomination, PriceFormatter.formatPrice(t.couponAmount))
            retainLayout.setBackgroundResource(R.drawable.ic_detail_coupon_bg)
            // The validity text is set only when both times are present; otherwise the text view
            // keeps what it showed before. Each time is parsed with one pattern and printed with
            // another.
            if (!TextUtils.isEmpty(t.couponStartTime) && !TextUtils.isEmpty(t.couponEndTime)) {
                rebateLimitTextView!!.text = String.format("使用期限: %s-%s",
                        TimeUtils.formatDate(TimeUtils.parseDate(t.couponStartTime, TimeUtils.DateFormats.PARSE_FORMAT), TimeUtils.DateFormats.DISPLAY_FORMAT),
                        TimeUtils.formatDate(TimeUtils.parseDate(t.couponEndTime, TimeUtils.DateFormats.PARSE_FORMAT), TimeUtils.DateFormats.DISPLAY_FORMAT)
                )
            }
            // Tapping the coupon block follows the same login-then-open path as the buy button.
            retainLayout.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    setupTitleBar(v)
                }
            })

            holder.applyText(R.id.tv_zk_price, HtmlUtil.fromHtml("券后 " + HtmlUtil.colorText(UICompatUtils.getString(getContext(), R.string.str_rmb), "#F76507")
                    + HtmlUtil.styledText(PriceFormatter.formatPrice(t.itemFinalPrice), "#F76507", 36, true)))

        } else {
            retainLayout!!.visibility = View.GONE

            holder.applyText(R.id.tv_zk_price, HtmlUtil.fromHtml("优惠价 " + HtmlUtil.colorText(UICompatUtils.getString(getContext(), R.string.str_rmb), "#F76507")
                    + HtmlUtil.styledText(PriceFormatter.formatPrice(t.itemFinalPrice), "#F76507", 36, true)))
        }

        // Sales are formatted by PriceFormatter whichever coupon branch was taken.
        holder.applyText(R.id.tv_month_sales, PriceFormatter.formatSales(t.itemSalesCount))
    }

    private fun bindShopInfo(holder: ViewHolderHelper, t: CouponItem) {
        val tvShopLogo = holder.getView<android.widget.ImageView>(R.id.tv_shop_logo)
        val shopScoreTextView = holder.getView<TextView>(R.id.tv_shop_score)
        ImageLoader.display(tvShopLogo!!, t.shopLogo)
        holder.applyText(R.id.tv_shop_title, t.shopTitle)
        // At least three score entries are needed and only the first three are shown; fewer
        // entries leave the score text unchanged.
        if (t.scores != null && t.scores.size > 2) {
            shopScoreTextView!!.text = HtmlUtil.fromHtml(String.format("%s：%s   %s：%s  %s：%s",
                    t.scores[0].name,
                    HtmlUtil.colorText(t.scores[0].score, "#F76507"),
                    t.scores[1].name,
                    HtmlUtil.colorText(t.scores[1].score, "#F76507"),
                    t.scores[2].name,
                    HtmlUtil.colorText(t.scores[2].score, "#F76507")))
        }
    }

    /**
     * Returns the view type at the first visible position; 0 means the banner row.
     */
    private fun startNetworkListener(): Int {
        // Reads the type through the adapter, which asks the item at that position for it.
        return adapter.getItemViewType(layoutManager.findFirstVisibleItemPosition())
    }

    /**
     * Drives the three bar states from the offset y. At 0 or less the bar is transparent, at 255
     * or more it is opaque, and in between y is the bar's alpha. For example, y = 100 gives a
     * white background with alpha 100 and round button backgrounds with alpha 155.
     */
    private fun updateTopBarAlpha(y: Int) {
        if (y <= 0) {
            stopNetworkListener()
        } else if (y >= 255) {
            applyOpaqueTopBar()
        } else {
            // Posted to the main thread so the change runs after the current scroll callback.
            topView.post(Runnable {
                // As the bar's alpha rises, the alpha of the round button backgrounds falls by the
                // same amount, so the two always add up to 255.
                topView.setBackgroundColor(Color.argb(y, 255, 255, 255))
                backView.background.let {
                    it.alpha = 255 - y
                }
                shareView.background.let {
                    it.alpha = 255 - y
                }
            })
        }
    }

    /**
     * Restores the transparent state: the title is hidden, the light icons come back, and the
     * round backgrounds are reset at full alpha so a later fade starts from 255.
     */
    private fun stopNetworkListener() {
        topView.setBackgroundResource(R.color.color_transparent)
        titleView.visibility = View.GONE
        backView.setImageResource(R.drawable.ic_goods_back)
        shareView.setImageResource(R.drawable.ic_top_share)
        backView.setBackgroundResource(R.drawable.bg_oval_goods)
        shareView.setBackgroundResource(R.drawable.bg_oval_goods)

        backView.background.let {
            it.alpha = 255
        }
        shareView.background.let {
            it.alpha = 255
        }
    }

    /**
     * Switches to the opaque state: a white bar, a visible title, dark icons and fully hidden
     * round backgrounds.
     */
    private fun applyOpaqueTopBar() {
        // Repeated calls past 255 return here while the round backgrounds are still hidden. The
        // partial-alpha path leaves the title alone, so it stays shown until the offset reaches 0.
        if (titleView.visibility == View.VISIBLE && backView.background.alpha == 0) {
            return
        }
        // Backgrounds are set only after the early return, so they are not set again on every
        // scroll step past 255.
        topView.setBackgroundResource(R.color.color_white)
        titleView.visibility = View.VISIBLE
        backView.setImageResource(R.drawable.ic_navigation_back)
        shareView.setImageResource(R.drawable.ic_top_share_black)
        backView.background.let {
            it.alpha = 0
        }
        shareView.background.let {
            it.alpha = 0
        }
    }

    override fun observeViewModel() {
        // True shows the empty view with its hint, a full-screen toolbar and the empty page state,
        // and hides the buy button. False or null hides the empty view and shows the buy button.
        viewModel!!.loading.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if (it != null && it) {
                    emptyView.visibility = View.VISIBLE
                    emptyView.setHintText("哎呀，商品优惠找不到了…")
                    getToolbarStyler().withFullScreen().withDefaults()
                    getPageController().showEmpty()
                    bottomBuyButton.visibility = View.GONE
                } else {
                    emptyView.visibility = View.GONE
                    getPageController().showRetry()
                    getToolbarStyler().withDefaults()
                    bottomBuyButton.visibility = View.VISIBLE
                }
            }
        })

        viewModel!!.goodsDetail.observe(this, object : Observer<GoodsDetailInfo> {
            override fun onChanged(t: GoodsDetailInfo?) {
                // A null detail sets loading to true, which the observer above turns into the
                // empty state.
                t ?: run {
                    viewModel!!.loading.setValue(true)
                    return
                }
                bottomBuyButton.visibility = View.VISIBLE
                topView.visibility = View.VISIBLE
                // The buy listener is set again on each new detail, and setupTitleBar reads the
                // current detail when it is tapped.
                bottomBuyButton.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View) {
                        setupTitleBar(v)
                    }
                })
            }
        })

        viewModel!!.detailItems.observe(this, object : Observer<List<DetailItem>> {
            override fun onChanged(data: List<DetailItem>?) {
                // Each list replaces the rows shown, so a retry after a load shows them once.
                adapter.replaceAll(data!!)
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Does nothing until the view model holds a detail. With a coupon amount above zero, for
     * example 5, it opens couponUrl; with 0 it opens itemUrl. The URL is opened only after login
     * succeeds, and a failed login does nothing.
     */
    private fun setupTitleBar(view: View) {
        if (viewModel!!.goodsDetailInfo == null) {
            return
        }
        // The URL is chosen before login, so the success callback uses the detail as it was at the
        // time of the tap.
        var url: String
        if (viewModel!!.goodsDetailInfo!!.couponAmount > 0) {
            url = viewModel!!.goodsDetailInfo!!.couponUrl
        } else {
            url = viewModel!!.goodsDetailInfo!!.itemUrl
        }
        LoginManager.getInstance().login(object : LoginManager.LoginListener {
            override fun onSuccess(alibcLoginResult: SessionInfo) {
                TradeOpener.getInstance(getActivity()).openUrlDefault(url)
            }

            override fun onFailure(code: Int, msg: String) {
            }
        })
    }

    /**
     * Every result is passed on to both the share helper and the login manager, after the base
     * class has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data)
        LoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share resources held for this activity. The trade SDK is app-wide and stays set up.
        ShareHelper.release2(this)
    }

    /**
     * Returns a fixed page name for every goods detail.
     */
    override fun getPageName2(): String {
        return "TAOKE"
    }

    /**
     * The loading view's toolbar fits the system windows, unlike the full-screen styling used for
     * the empty state.
     */
    override fun createLoadingView(): ToolbarStyler {
        return getToolbarStyler().withFitSystemWindows(true).withDefaults()
    }
}
