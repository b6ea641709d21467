/*
 * On shoot(), adds the OrganizationRouter interface to ActivityTracker's router index.
 */
package com.bralavia.ghs.organization.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.organization.OrganizationRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {

  @Override
  public void shoot() {
    ActivityTracker.addRouterIndex(OrganizationRouter.class);
  }
}
