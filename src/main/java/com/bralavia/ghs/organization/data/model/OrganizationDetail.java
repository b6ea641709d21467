/*
 * Detail-page model bound to JSON: title, image and content, lists of tags and areas, and tab
 * entries under the key "list".
 */
package com.bralavia.ghs.organization.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.ghs.base.data.CourseItem;

import java.io.Serializable;
import java.util.List;

public class OrganizationDetail implements Serializable {

  @JSONField(name = "title")
  public String title;

  @JSONField(name = "image")
  public String image;

  @JSONField(name = "content")
  public String content;

  @JSONField(name = "tags")
  public List<String> tags;

  @JSONField(name = "area")
  public List<String> area;

  @JSONField(name = "list")
  public List<TabItem> list;


  /**
   * One tab: a title, its text and its courses; Serializable like the outer class, whose list
   * field holds these.
   */
  public static class TabItem implements Serializable {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "course")
    public List<CourseItem> course;
  }
}
