/*
 * Base activity for home-module pages that reports the page name "home" for each subclass.
 */
package com.bralavia.ghs.home.tab.base;

import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.BizViewModel;

/**
 * 首页模块页面基类
 */
public abstract class HomeBaseActivity<VM extends BizViewModel> extends BaseActivity<VM> {

    @Override
    public String getPageName2() {
        return "home";
    }

}
