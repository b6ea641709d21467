/*
 * Popup answer from HomeApi.fetchPopup. Its popupRuleInfo has the same name as the parameter
 * fetchPopup sends from cache_popup_info, canClose stays true when the JSON omits it, and bitmap
 * is kept out of JSON in both directions.
 */
package com.bralavia.ghs.home.tab.data.model;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

public class PopupInfo {
    @JSONField(name = "needPopup")
    public boolean needPopup;

    @JSONField(name = "image")
    public String imageUrl;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "popupRuleInfo")
    public String popupRuleInfo;
    @JSONField(name = "popupKey")
    public String popupKey;
    @JSONField(name = "canClose")
    public boolean canClose = true;

    @JSONField(serialize = false, deserialize = false)
    public Bitmap bitmap;

}
