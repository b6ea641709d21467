package com.bralavia.view.init

import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.pullrefresh.PullRefreshLayout
import com.bralavia.view.PullRefreshHeader

/**
 * App-wide view set-up: every pull-to-refresh list gets the app's refresh header.
 */
class InitViews : IAutoBowArrow {
    override fun shoot() {
        PullRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> PullRefreshHeader(context) }
    }
}
