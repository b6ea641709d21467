/*
 * One entry of a paged organization list: url, title, image, text and tags, each bound to the
 * same-named JSON key.
 */
package com.bralavia.ghs.organization.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrganizationInfo {

  @JSONField(name = "url")
  public String url;

  @JSONField(name = "title")
  public String title;

  @JSONField(name = "image")
  public String image;

  @JSONField(name = "content")
  public String content;

  @JSONField(name = "tags")
  public List<String> tags;
}
