/*
 * Home index response parsed with fastjson: banners, topic categories, a paged goods list and a
 * function area, each read from its named JSON field. Nested Goods, Function and Banner types
 * model the list entries. IndexResult and its nested types all implement Serializable.
 */
package com.bralavia.taoke.home.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.base.api.model.SearchItem;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;
import java.util.List;

public class IndexResult implements Serializable {


    // 轮播
    @JSONField(name = "banner")
    public List<Banner> banner;


    @JSONField(name = "category")
    public List<TopicCategory> category;

    // 商品列表
    @JSONField(name = "goodsList")
    public PagedList<Goods> goodsList;

    // 功能区
    @JSONField(name = "kingkong")
    public List<Function> kingkong;


    /**
     * A SearchItem tagged TYPE_GOODS under the MultiTypeItem contract that BannerSection and
     * KingkongSection also follow.
     */
    public static class Goods extends SearchItem implements MultiTypeItem, Serializable {

        @Override
        public int getItemType() {
            return MultiTypeItem.TYPE_GOODS;
        }

    }

    /**
     * One function-area entry with an image, a route and a title.
     */
    public static class Function implements Serializable {

        @JSONField(name = "image")
        public String image;

        @JSONField(name = "route_url")
        public String route_url;

        @JSONField(name = "title")
        public String title;

    }

    public static class Banner extends SimpleBannerInfo implements Serializable {

        @JSONField(name = "bannerId")
        public long bannerId;

        @JSONField(name = "bannerImage")
        public String bannerImage;

        @JSONField(name = "bannerTitle")
        public String bannerTitle;

        @JSONField(name = "bannerType")
        public long bannerType;

        @JSONField(name = "bannerUrl")
        public String bannerUrl;

        /**
         * XBanner reads this as the item's image source, so bannerImage is returned here rather
         * than bannerUrl.
         */
        @Override
        public Object getXBannerUrl() {
            return bannerImage;
        }

    }

}
