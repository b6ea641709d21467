/*
 * Home-list item holding banners parsed from the JSON "banner" field; its item type is
 * TYPE_BANNER.
 */
package com.bralavia.taoke.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BannerSection implements MultiTypeItem {

    @JSONField(name = "banner")
    public List<IndexResult.Banner> banners;


    @Override
    public int getItemType() {
        return MultiTypeItem.TYPE_BANNER;
    }

}
