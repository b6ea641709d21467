/*
 * Declares the home module's routes under scheme ghs and the host given in @RouterHost, where each
 * method's @Path is the route and its @Param names are the query keys mapped to arguments. A tab
 * route goes through HomeRouterHandler and the popup route through HomePopupRouterHandler. The
 * second-floor route starts HomeTwoLevelActivity with HomeTwoLevelTransition's animations, and its
 * close-icon argument travels under the key "closeImg".
 */
package com.bralavia.ghs.home.tab;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHandler;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.miretor.stl.router.annotation.Transition;

/**
 * 首页路由
 */
@RouterHost("app.host.example")
@RouterScheme("ghs")
public interface HomeRouter {


    @Path("home/tab")
    @RouterHandler(value = HomeRouterHandler.class)
    void openTab(@Param("index") int index,
                 @Param("animation") boolean animation,
                 @Param("actionUrl") String actionUrl);

    //首页二楼页面
    @Activity(HomeTwoLevelActivity.class)
    @Path("home/twolevel")
    @Transition(HomeTwoLevelTransition.class)
    void openTwoLevel(@Param("imageFilePath") String imageFilePath,
                      @Param("clickUrl") String clickUrl,
                      @Param("closeImg") String closeImageUrl,
                      @Param("backgroundColor") String backgroundColor
    );

    // 主页弹窗
    @Path("home/popup")
    @RouterHandler(HomePopupRouterHandler.class)
    void showPopup();
}
