/*
 * Sets up routing on the main thread at startup through AutoBowArrow, with priority -1. A Router
 * builder is assembled with a URL rewriter, an error reporter and a code provider, then handed to
 * ActivityTracker. Web schemes are registered against the configured handler, and finally each
 * module's route table is loaded. Both nested classes read RouterConfig.getShared at call time, so
 * the shared config is created by whichever call reaches it first.
 */
package com.bralavia.component.router.init

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.AutoTarget
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ErrorListener
import com.miretor.stl.router.Router
import com.miretor.stl.router.ActivityTracker
import com.miretor.stl.router.UrlResolver
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.router.config.RouterConfig
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.ToastUtil

@AutoBowArrow(target = "on_main_thread", priority = -1)
class RouterInit : IAutoBowArrow {

    /**
     * ActivityTracker must be initialised by init before the module route tables are added.
     */
    override fun shoot() {
        init()
        addRouterIndex()
    }

    fun init() {
        val builder = Router.Builder()
            .setApplication(AppContext.getApplication())
            .setApplication(AppContext.getApplication())
            .setUrlResolver(UrlRewriter())
            .setErrorListener(ErrorReporter())
            .setCodeProvider(RouterCodeProvider())
        // Handler registrations below go to ActivityTracker, so this call has to come first.
        ActivityTracker.init(builder)
        // web links go through the configured handler, if any
        val handler = RouterConfig.getShared().getHandler()
        // With no handler configured, neither http nor https is registered here, and both schemes
        // use the same handler object.
        if (handler != null) {
            ActivityTracker.register("http", handler)
            ActivityTracker.register("https", handler)
        }
    }

    // registers the route tables of every module
    @AutoTarget(name = "addRouterIndex")
    private fun addRouterIndex() {
        // Each module exposes its own RouterAutoBowArrow; the 26 calls run in this fixed order on
        // the main thread.
        com.bralavia.taoke.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.consult.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.course.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.employ.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.guide.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.home.tab.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.message.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.organization.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.promote.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.search.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.wiki.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.activity.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.invitation.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.userinfo.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.wallet.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.apply.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.collection.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.other.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.personas.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.question.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.score.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.login.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.order.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.pay.export.RouterAutoBowArrow().shoot()
        com.bralavia.ghs.base.qrcode.export.RouterAutoBowArrow().shoot()
        com.bralavia.component.customer.export.RouterAutoBowArrow().shoot()
    }

    /**
     * Router hook that lets the configured provider replace a URL before it is resolved.
     */
    class UrlRewriter : UrlResolver {
        override fun resolve(url: String): String? {
            var result = RouterConfig.getShared().rewriteUrl(url)
            if (StringUtil.isNotEmpty(result)) {
                return result
            }
            return url
        }
    }

    class ErrorReporter : ErrorListener {
        override fun onError(url: String, e: Exception) {
            // Outside debug mode, routing errors are dropped with no toast and no log.
            if (AppContext.isDebugMode()) {
                // The message is built once for the toast, while LogUtil receives the same pattern
                // and arguments separately.
                val s = String.format("router error - %s,exception message :%s", url, e.message)
                ToastUtil.show(s)
                LogUtil.error("router error - %s,exception message :%s", url, e.message)
            }
        }
    }
}
