/*
 * On shoot(), registers OrganizationServiceImpl with MisService under the OrganizationApi
 * interface, the key InitOrganization looks it up by.
 */
package com.bralavia.ghs.organization.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.bralavia.ghs.organization.OrganizationServiceImpl;
import com.bralavia.ghs.organization.api.OrganizationApi;

public class MisAutoBowArrow implements IAutoBowArrow {

  @Override
  public void shoot() {
    com.eastwood.common.mis.MisService.register(OrganizationApi.class, OrganizationServiceImpl.class);
  }
}
