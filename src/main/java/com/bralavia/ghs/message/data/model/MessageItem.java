/*
 * One row of the message list, parsed by fastjson; msgId and msgType are passed on to open the
 * detail, and unread shows the dot.
 */
package com.bralavia.ghs.message.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageItem {
    @JSONField(name = "msgId")
    public String msgId;
    @JSONField(name = "msgType")
    public String msgType;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "date")
    public String date;
    @JSONField(name = "unread")
    public boolean unread;
}
