/*
 * Declares the guide screen's router index: path guide/show under scheme ghs and host app.example
 * opens GuideActivity with the AnimationConfig transition.
 */
package com.bralavia.ghs.guide;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.miretor.stl.router.annotation.Transition;
import com.bralavia.ghs.base.AnimationConfig;

@RouterHost("app.example")
@RouterScheme("ghs")
public interface GuideRoute {
    @Path("guide/show")
    @Transition(AnimationConfig.class)
    @Activity(GuideActivity.class)
    void showGuide();
}
