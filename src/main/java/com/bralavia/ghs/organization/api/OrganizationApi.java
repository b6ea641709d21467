package com.bralavia.ghs.organization.api;

import java.util.List;

/**
 * 机构
 */
public interface OrganizationApi {

  /**
   * 刷新机构数据
   */
  void refresh();

  /**
   * @return 机构数据
   */
  List<OrganizationBrief> getOrganizations();

}
