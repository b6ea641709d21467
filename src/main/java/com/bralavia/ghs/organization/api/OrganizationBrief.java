/*
 * An organization's id and name, bound to the JSON keys "id" and "name".
 */
package com.bralavia.ghs.organization.api;

import com.alibaba.fastjson.annotation.JSONField;

public class OrganizationBrief {

  @JSONField(name = "id")
  public String id;

  @JSONField(name = "name")
  public String name;
}
