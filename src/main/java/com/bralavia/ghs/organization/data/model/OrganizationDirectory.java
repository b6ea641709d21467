/*
 * The organization directory; its items come from the JSON key "list", not "items".
 */
package com.bralavia.ghs.organization.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.ghs.organization.api.OrganizationBrief;

import java.util.List;

public class OrganizationDirectory {

  @JSONField(name = "list")
  public List<OrganizationBrief> items;
}
