package com.bralavia.ghs.employ;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;

/**
 * 用工频道路由
 */
@RouterHost(value = "app.example")
@RouterScheme(value = "ghs")
public interface EmployRouter {

    /**
     * 企业列表
     */
    @Path(value = "employ/company")
    @Activity(CompanyListActivity.class)
    void openCompanyList();

    /**
     * 岗位列表
     */
    @Path(value = "employ/offer")
    @Activity(AllEmploysActivity.class)
    void openOfferList();

}
