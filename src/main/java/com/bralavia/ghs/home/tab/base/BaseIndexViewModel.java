/*
 * Base for home-tab view models, which gives each instance its own HomeApi for subclasses to fetch
 * through.
 */
package com.bralavia.ghs.home.tab.base;

import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.home.tab.data.HomeApi;

public abstract class BaseIndexViewModel extends BizViewModel {

    protected HomeApi repository = new HomeApi();
}
