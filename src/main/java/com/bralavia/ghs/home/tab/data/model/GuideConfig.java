package com.bralavia.ghs.home.tab.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.util.cache.CacheManager;

import java.io.File;

public class GuideConfig {
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_WEB = "WEB";

    @JSONField(name = "closeImg")
    public String closeImg;
    @JSONField(name = "onlyShowGuide")
    public boolean onlyShowGuide;
    @JSONField(name = "clickUrl")
    public String clickUrl;
    @JSONField(name = "guideImg")
    public String guideImg;
    @JSONField(name = "pageImg")
    public String pageImg;
    @JSONField(name = "pageUrl")
    public String pageUrl;
    @JSONField(name = "subType")
    public String subType;
    @JSONField(name = "backgroundColor")
    public String backgroundColor;


    /**
     * Excluded from JSON in both directions so fastjson does not treat the getter as a
     * guideImagePath property when reading or writing this object.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getGuideImagePath() {
        File pathRoot = CacheManager.externalStorage.getDownloadFile("1001");
        if (pathRoot.exists() && StringUtil.isNotEmpty(guideImg)) {
            File file = new File(pathRoot, guideImg);
            if (file.exists()) {
                return "file://" + file.getAbsolutePath();
            }
        }
        return null;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getPageImagePath() {
        // Same lookup as getGuideImagePath, applied to pageImg.
        File pathRoot = CacheManager.externalStorage.getDownloadFile("1001");
        if (pathRoot.exists() && StringUtil.isNotEmpty(pageImg)) {
            File file = new File(pathRoot, pageImg);
            if (file.exists()) {
                return "file://" + file.getAbsolutePath();
            }
        }
        return null;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getCloseImagePath() {
        // Same lookup again, applied to closeImg.
        File pathRoot = CacheManager.externalStorage.getDownloadFile("1001");
        if (pathRoot.exists() && StringUtil.isNotEmpty(closeImg)) {
            File file = new File(pathRoot, closeImg);
            if (file.exists()) {
                return "file://" + file.getAbsolutePath();
            }
        }
        return null;
    }

}
