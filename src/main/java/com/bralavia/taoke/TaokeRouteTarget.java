/*
 * Declares the shopping module's routes. Each method maps a path under the ghs scheme and
 * app.example host to the activity it opens, and each @Param name is the key its value is passed
 * under. Nothing here runs by itself; the router reads these annotations.
 */
package com.bralavia.taoke;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.bralavia.taoke.activities.BannerTopicActivity;
import com.bralavia.taoke.activities.GreatBuyActivity;
import com.bralavia.taoke.activities.RushBuyActivity;
import com.bralavia.taoke.activities.TopicActivity;
import com.bralavia.taoke.activities.TopicNineActivity;
import com.bralavia.taoke.base.OpenTaoBaoUrlActivity;
import com.bralavia.taoke.goods.detail.GoodsDetailActivity;
import com.bralavia.taoke.home.TaokeHomeActivity;
import com.bralavia.taoke.search.SearchGoodsHistoryActivity;
import com.bralavia.taoke.search.SearchGoodsResultActivity;

/**
 * Routes of the shopping module; the parameters are the extras each page reads.
 */
@RouterHost("app.example")
@RouterScheme("ghs")
public interface TaokeRouteTarget {

    @Path("taoke/show")
    @Activity(TaokeHomeActivity.class)
    void openHome();

    /**
     * Both search routes take a string extra under the same name, key.
     */
    @Path("taoke/searchHistory")
    @Activity(SearchGoodsHistoryActivity.class)
    void openSearchHistory(@Param("key") String key);

    @Path("taoke/search")
    @Activity(SearchGoodsResultActivity.class)
    void openSearch(@Param("key") String key);

    /**
     * The goods detail takes three string extras: itemId, shortTitle and activityId.
     */
    @Path("taoke/goodsDetail")
    @Activity(GoodsDetailActivity.class)
    void openGoodsDetail(@Param("itemId") String itemId, @Param("shortTitle") String shortTitle,
                         @Param("activityId") String activityId);

    /**
     * bannerId is a long, unlike the string ids on the other routes, so callers must pass a number
     * for it.
     */
    @Path("taoke/bannertopic")
    @Activity(BannerTopicActivity.class)
    void openBannerTopic(@Param("bannerTitle") String bannerTitle, @Param("bannerId") long bannerId,
                         @Param("bannerImage") String bannerImage);

    /**
     * Two int extras, pageType and itemType, go alongside the title under their own keys.
     */
    @Path("taoke/topic")
    @Activity(TopicActivity.class)
    void openTopic(@Param("pageType") int pageType, @Param("pageTitle") String pageTitle,
                   @Param("itemType") int itemType);

    /**
     * The great-buy, rush-buy and 9.9 routes each take only a page title.
     */
    @Path("taoke/greatbuy")
    @Activity(GreatBuyActivity.class)
    void openGreatBuy(@Param("pageTitle") String pageTitle);

    @Path("taoke/rushbuy")
    @Activity(RushBuyActivity.class)
    void openRushBuy(@Param("pageTitle") String pageTitle);

    @Path("taoke/nine")
    @Activity(TopicNineActivity.class)
    void openNine(@Param("pageTitle") String pageTitle);

    /**
     * This is the one route under the alibcsdk path rather than taoke, and it passes the url to
     * open as its only extra.
     */
    @Path("alibcsdk/openurl")
    @Activity(OpenTaoBaoUrlActivity.class)
    void openTaobaoUrl(@Param("url") String url);
}
