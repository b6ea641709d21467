/*
 * Wraps the shop backend's HTTP endpoints for the app's screens. Each method appends an endpoint
 * path to a single base address and sends a POST through the inherited post or postWithParams.
 * Request parameters are collected with a chained MapUtil. The caller's BizCallback, whose type
 * parameter names the expected result model, is handed straight to the request. Requests hold no
 * state between calls, so they can be made in any order.
 */
package com.bralavia.taoke.base.api;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.HttpApi;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.MapUtil;
import com.bralavia.taoke.activities.model.BannerTopicResult;
import com.bralavia.taoke.activities.model.Discount99Result;
import com.bralavia.taoke.activities.model.GreatBuyResult;
import com.bralavia.taoke.activities.model.RushBuyTopicResult;
import com.bralavia.taoke.activities.model.TopicResult;
import com.bralavia.taoke.base.api.model.GoodsDetailInfo;
import com.bralavia.taoke.base.api.model.SearchItem;
import com.bralavia.taoke.home.model.CategoryGoodsResult;
import com.bralavia.taoke.home.model.IndexResult;
import com.bralavia.taoke.search.model.SearchHotkeyResult;

public class TaokeApi extends HttpApi {

    /**
     * Base prefix shared by every endpoint below, so changing it moves all requests at once.
     */
    public static final String TAOKE_API = "http://api.shop.example";

    /**
     * Takes no parameters, so it uses the plain post rather than postWithParams.
     */
    public void getHotKeys(BizCallback<SearchHotkeyResult> cb) {
        post(TAOKE_API + "/search/hotkey", cb);
    }

    /**
     * 搜索
     *
     * @param page
     * @param searchKey
     * @param cb
     */
    public void searchGoods(int page, String searchKey, BizCallback<PagedList<SearchItem>> cb) {
        // Sends the page number and the search text under the keys "page" and "searchKey"; the
        // paged result comes back as a PagedList of SearchItem.
        postWithParams(TAOKE_API + "/search/search", new MapUtil().add("page", page).add("searchKey", searchKey), cb);
    }

    /**
     * 商品详情
     *
     * @param itemId      商品id
     * @param activityId  活动id
     * @param shortTitle  短标题
     * @param cb
     */
    public void getGoodsDetail(long itemId, String activityId, String shortTitle, BizCallback<GoodsDetailInfo> cb) {
        // Keys the request by the numeric itemId, with the activity id and short title sent
        // alongside as strings.
        postWithParams(TAOKE_API + "/goods/detail", new MapUtil()
                .add("itemId", itemId)
                .add("activityId", activityId)
                .add("shortTitle", shortTitle), cb);
    }

    /**
     * 首页
     *
     * @param page
     * @param cb
     */
    public void getIndex(int page, BizCallback<IndexResult> cb) {
        postWithParams(TAOKE_API + "/page/index", new MapUtil().add("page", page), cb);
    }

    /**
     * 分类商品
     *
     * @param page
     * @param categoryId
     * @param cb
     */
    public void getCategory(int page, long categoryId, BizCallback<CategoryGoodsResult> cb) {
        // Like getIndex but scoped to one category, so both the page and categoryId are sent.
        postWithParams(TAOKE_API + "/page/category", new MapUtil().add("page", page).add("categoryId", categoryId), cb);
    }

    /**
     * 活动
     *
     * @param page
     * @param cb
     */
    public void getTopic(long page, int topicType, BizCallback<TopicResult> cb) {
        // Chooses the endpoint from topicType: 2 goes to aibuy, 3 to worthbuy, 6 to todaybuy and 7
        // to fashion, each with only the page parameter. Any other value matches no branch, so no
        // request is sent.
        if (topicType == 2) {    //ai酷选
            postWithParams(TAOKE_API + "/topic/aibuy", new MapUtil().add("page", page), cb);
        } else if (topicType == 3) {  //品质值单品
            postWithParams(TAOKE_API + "/topic/worthbuy", new MapUtil().add("page", page), cb);
        } else if (topicType == 6) { //每日新发
            postWithParams(TAOKE_API + "/topic/todaybuy", new MapUtil().add("page", page), cb);
        } else if (topicType == 7) { // 名品萃
            postWithParams(TAOKE_API + "/topic/fashion", new MapUtil().add("page", page), cb);
        }
    }

    /**
     * 抢购
     *
     * @param timeId
     * @param cb
     */
    public void getRushBuyTopic(long timeId, BizCallback<RushBuyTopicResult> cb) {
        // Takes no page, only the timeId of the rush-buy slot.
        postWithParams(TAOKE_API + "/topic/rushbuy", new MapUtil().add("timeId", timeId), cb);
    }

    /**
     * banner
     */
    public void getBannerGoods(long bannerId, BizCallback<BannerTopicResult> cb) {
        postWithParams(TAOKE_API + "/page/bannergoods", new MapUtil().add("bannerId", bannerId), cb);
    }

    /**
     * Like getHotKeys, it takes no parameters and posts without a parameter map.
     */
    public void getGreatBuyTopic(BizCallback<GreatBuyResult> cb) {
        post(TAOKE_API + "/topic/greatbuy", cb);
    }

    /**
     * 9.9热销活动
     * @param page
     * @param categoryId
     */
    public void getDiscount99Topic(long page, long categoryId, BizCallback<Discount99Result> cb) {
        // Unlike getCategory, both page and categoryId are longs here.
        postWithParams(TAOKE_API + "/topic/discount99", new MapUtil().add("page", page).add("categoryId", categoryId), cb);
    }

    /**
     * 猜你喜欢
     *
     * @param searchKey
     * @param cb
     */
    public void guessSearch(String searchKey, BizCallback<PagedList<SearchItem>> cb) {
        // Returns the same PagedList of SearchItem as searchGoods, but sends only the search text
        // and no page number.
        postWithParams(TAOKE_API + "/search/guess", new MapUtil().add("searchKey", searchKey), cb);
    }
}
