/*
 * View model with no data of its own to load; on creation it asks UserHelper to refresh the
 * current user's information.
 */
package com.bralavia.ghs.home.tab;

import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.base.config.UserHelper;

public class HomeViewModel extends BizViewModel {

    @Override
    public void loadData() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserHelper.getInstance().refreshUserInfo();
    }
}
