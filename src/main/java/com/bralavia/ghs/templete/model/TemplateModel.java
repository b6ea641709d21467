/*
 * Holds one template block parsed with fastjson, where each field's JSON key is set by its
 * JSONField annotation. content carries the entries that the block renderers turn into slides,
 * rows or cells. getTemplate resolves templateID to a Templates entry through
 * Templates.findTemplate.
 */
package com.bralavia.ghs.templete.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.ghs.templete.TemplateItem;
import com.bralavia.ghs.templete.Templates;

import java.util.List;

public class TemplateModel implements TemplateItem {

    public static class Header {
        @JSONField(name = "icon")
        public String icon;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "titleColor")
        public String titleColor;
        @JSONField(name = "alignment")
        public String alignment;
        @JSONField(name = "color")
        public String color;
        @JSONField(name = "image")
        public String image;
        @JSONField(name = "linkText")
        public String linkText;
        @JSONField(name = "linkColor")
        public String linkColor;
        @JSONField(name = "linkUrl")
        public String linkUrl;
        @JSONField(name = "height")
        public long height;
    }

    /**
     * Renderers read only part of each entry: the banners use image and url, the text banner also
     * uses title and tags, and the grid uses image, title and url. The consult list uses avatar,
     * user, title, read, reply and url, and the function bar adds corner.
     */
    public static class ContentItem {
        @JSONField(name = "image")
        public String image;
        @JSONField(name = "corner")
        public String corner;
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "subtitle")
        public String subtitle;
        @JSONField(name = "tags")
        public List<String> tags;
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "avatar")
        public String avatar;
        @JSONField(name = "user")
        public String user;
        @JSONField(name = "time")
        public String time;
        @JSONField(name = "salary")
        public String salary;
        /**
         * read and reply are primitive longs, so an entry without them keeps 0 instead of null.
         */
        @JSONField(name = "read")
        public long read;
        @JSONField(name = "reply")
        public long reply;
        @JSONField(name = "sales")
        public List<String> sales;
    }

    public static class Footer {
        @JSONField(name = "color")
        public String color;
        @JSONField(name = "image")
        public String image;
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "height")
        public long height;
    }

    @JSONField(name = "templateID")
    public String templateId;
    @JSONField(name = "header")
    public Header header;
    @JSONField(name = "content")
    public List<ContentItem> content;
    @JSONField(name = "footer")
    public Footer footer;


    /**
     * The lookup runs on every call; what an unknown or null templateId returns depends on
     * Templates.findTemplate.
     */
    @Override
    public Templates getTemplate() {
        return Templates.findTemplate(templateId);
    }

}
