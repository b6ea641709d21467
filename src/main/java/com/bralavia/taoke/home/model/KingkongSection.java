/*
 * Home item carrying function entries parsed from the JSON "kingkong" field; its item type is
 * TYPE_KINGKONG.
 */
package com.bralavia.taoke.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KingkongSection implements MultiTypeItem {


    @JSONField(name = "kingkong")
    public List<IndexResult.Function> functions;


    @Override
    public int getItemType() {
        return MultiTypeItem.TYPE_KINGKONG;
    }


}
