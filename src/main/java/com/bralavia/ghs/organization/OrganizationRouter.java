/*
 * Declares deep-link routes under the annotated scheme and host: organization/list opens
 * OrganizationActivity, and organization/detail opens OrganizationDetailActivity with the
 * organization's id as the "id" parameter.
 */
package com.bralavia.ghs.organization;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;

@RouterHost("deeplink.example")
@RouterScheme("ghs")
public interface OrganizationRouter {

    @Activity(OrganizationActivity.class)
    @Path("organization/list")
    void openList();

    @Activity(OrganizationDetailActivity.class)
    @Path("organization/detail")
    void openDetail(@Param("id") String id);
}
