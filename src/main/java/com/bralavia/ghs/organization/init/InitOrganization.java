/*
 * On shoot(), looks up the OrganizationApi service from MisService and calls refresh(); a
 * registration for that interface must already exist.
 */
package com.bralavia.ghs.organization.init;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.bralavia.ghs.organization.api.OrganizationApi;

public class InitOrganization implements IAutoBowArrow {

  @Override
  public void shoot() {
    com.eastwood.common.mis.MisService.getService(OrganizationApi.class).refresh();
  }
}
