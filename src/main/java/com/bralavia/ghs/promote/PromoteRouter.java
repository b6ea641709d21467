/*
 * Declares the route for the promotion category screen: path "promote/infos" opens
 * PromoteCategoryActivity, passing categoryId under the key that readArguments reads.
 */
package com.bralavia.ghs.promote;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;

@RouterHost("app.portal.example")
@RouterScheme("ghs")
public interface PromoteRouter {

  //升学分类
  @Path("promote/infos")
  @Activity(PromoteCategoryActivity.class)
  void openCategory(@Param("categoryId") String categoryId);
}
