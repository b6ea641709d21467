package com.bralavia.ghs.userinfo.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SpreadInfo {
    @JSONField(name = "spreadId")
    public String spreadId;
    /**
     * The link the QR code encodes.
     */
    @JSONField(name = "qrUrl")
    public String qrUrl;
    /**
     * Markup, rendered through HtmlUtil.
     */
    @JSONField(name = "tips")
    public String tips;
}
