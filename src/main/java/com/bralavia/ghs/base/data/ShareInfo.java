/*
 * Share settings read from JSON: channels, title, text, image, link and a mini program block.
 */
package com.bralavia.ghs.base.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ShareInfo {

    /**
     * The nested config maps the minPath, minAppId and minTitle keys onto shorter field names; the
     * JSON keys, not the field names, must match the payload.
     */
    public static class MiniProgramConfig {
        @JSONField(name = "minPath")
        public String path;
        @JSONField(name = "minAppId")
        public String appId;
        @JSONField(name = "minTitle")
        public String title;
    }

    @JSONField(name = "shareChannel")
    public ArrayList<String> shareChannels;
    @JSONField(name = "shareTitle")
    public String shareTitle;
    @JSONField(name = "shareContent")
    public String shareContent;
    @JSONField(name = "shareImg")
    public String shareImg;
    @JSONField(name = "shareLink")
    public String shareLink;
    @JSONField(name = "wxMinConfig")
    public MiniProgramConfig miniProgram;
}
