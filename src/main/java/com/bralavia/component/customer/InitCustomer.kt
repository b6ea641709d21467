package com.bralavia.component.customer

import com.eastwood.common.autoinject.IAutoBowArrow
import com.bralavia.component.util.AppContext

/**
 * Sets up customer service when the home page starts.
 */
class InitCustomer : IAutoBowArrow {
    override fun shoot() {
        CustomerHelper.init(AppContext.getContext())
    }
}
