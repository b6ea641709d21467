/*
 * One message's detail as parsed by fastjson: title, date and content strings.
 */
package com.bralavia.ghs.message.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageDetail {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "date")
    public String date;
    @JSONField(name = "content")
    public String content;
}
