/*
 * Base activity for login pages, giving every subclass the page name login.
 */
package com.bralavia.ghs.login.page

import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.BizViewModel

abstract class LoginBasePage<VM : BizViewModel> : BaseActivity<VM>() {

    override fun getPageName2(): String {
        return "login"
    }
}
