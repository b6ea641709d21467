/*
 * Bridge payload whose JSON key image maps to imageUrl.
 */
package com.bralavia.ghs.config.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageInfo
{
    @JSONField(name = "image")
    public String imageUrl;
}
