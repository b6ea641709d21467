/*
 * Declares two routes under the ghs scheme and app.example host, one for the profile screen and
 * one for the referral-code screen. Both routes run PreLoginTask before opening, and the profile
 * route also carries request code 7001.
 */
package com.bralavia.ghs.userinfo;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RequestCode;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.miretor.stl.router.annotation.Task;
import com.bralavia.ghs.config.PreLoginTask;

@RouterHost("app.example")
@RouterScheme("ghs")
public interface UserInfoRouter {

    @Path("mine/material")
    @Activity(UserInfoActivity.class)
    @Task(PreLoginTask.class)
    @RequestCode(7001)
    void openMaterial();

    @Path("mine/spreadid")
    @Activity(MySpreadIdActivity.class)
    @Task(PreLoginTask.class)
    void openSpreadId();
}
