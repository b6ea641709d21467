/*
 * On shoot, registers HomeLauncher with MisService under the AuthChecker type, pairing that
 * interface with this module's class.
 */
package com.bralavia.ghs.home.tab.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.MisService;
import com.bralavia.ghs.home.tab.HomeLauncher;
import com.bralavia.ghs.login2.AuthChecker;

public class MisAutoBowArrow implements IAutoBowArrow {


    @Override
    public void shoot() {
        MisService.register(AuthChecker.class, HomeLauncher.class);
    }
}
