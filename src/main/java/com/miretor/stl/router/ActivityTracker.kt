package com.miretor.stl.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.router.annotation.Param
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RequestCode
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Transition
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import com.miretor.stl.router.annotation.Activity as ActivityTarget
import com.miretor.stl.router.annotation.RouterHandler as HandlerTarget
import com.miretor.stl.router.annotation.Task as TaskTarget

/**
 * The router. Route tables (interfaces whose methods carry @Path and @Activity or
 * @RouterHandler) are added with addRouterIndex; a link scheme://host/path?k=v then opens the
 * route of that path: its @Task interceptors run in order, then its handler runs, or its activity
 * starts with the query parameters as extras typed by the method's @Param parameters (other query
 * keys as strings), for the @RequestCode when there is one. A path is looked up first under the
 * link's scheme and host, then under its scheme alone, so a table's host need not be the one a
 * link is built with. Schemes registered with register(scheme, handler) (http, https) go whole
 * to their handler.
 */
object ActivityTracker {

    /**
     * Request code used when a caller waits for a result and the route names none.
     */
    private const val DEFAULT_REQUEST_CODE = 10000

    private class Route(
        val scheme: String?,
        val host: String?,
        val path: String,
        val activity: Class<out Activity>?,
        val handler: Class<out RouteApplier>?,
        val tasks: Array<out Class<out RouteExecutor>>,
        val requestCode: Int,
        val transition: Class<out TransitionAnimation>?,
        val paramNames: Array<String?>,
        val paramTypes: Array<Class<*>?>
    )

    private val routes = CopyOnWriteArrayList<Route>()
    private val schemeHandlers = HashMap<String, UrlRouteApplier>()
    private var router: Router? = null
    private var currentActivity: WeakReference<Activity>? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Takes the router's settings and starts following the current activity.
     */
    @JvmStatic
    fun init(builder: Router.Builder) {
        val r = builder.build()
        router = r
        r.application?.let { RouterActivityCallbacks.install(it) }
    }

    /**
     * The activity that opens links given without a context; null leaves the last one.
     */
    @JvmStatic
    fun setCurrentActivity(activity: Activity?) {
        if (activity != null) currentActivity = WeakReference(activity)
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity?.get()

    /**
     * Links of this scheme go whole to the handler.
     */
    @JvmStatic
    fun register(scheme: String, handler: UrlRouteApplier) {
        synchronized(schemeHandlers) { schemeHandlers[scheme.lowercase()] = handler }
    }

    /**
     * Adds every route the table declares.
     */
    @JvmStatic
    fun addRouterIndex(table: Class<*>) {
        val scheme = table.getAnnotation(RouterScheme::class.java)?.value
        val host = table.getAnnotation(RouterHost::class.java)?.value
        for (method in table.methods) {
            val path = method.getAnnotation(Path::class.java)?.value ?: continue
            val names = arrayOfNulls<String>(method.parameterTypes.size)
            method.parameterAnnotations.forEachIndexed { i, annotations ->
                names[i] = annotations.filterIsInstance<Param>().firstOrNull()?.value
            }
            val route = Route(
                scheme, host, path.trim('/'),
                method.getAnnotation(ActivityTarget::class.java)?.value?.java,
                method.getAnnotation(HandlerTarget::class.java)?.value?.java,
                method.getAnnotation(TaskTarget::class.java)?.value?.map { it.java }?.toTypedArray() ?: emptyArray(),
                method.getAnnotation(RequestCode::class.java)?.value ?: 0,
                method.getAnnotation(Transition::class.java)?.value?.java,
                names,
                method.parameterTypes.map { it as Class<*>? }.toTypedArray()
            )
            routes.removeAll { it.scheme == route.scheme && it.host == route.host && it.path == route.path }
            routes.add(route)
        }
    }

    @JvmStatic
    fun open(url: String) = open(null, url, null)

    @JvmStatic
    fun open(context: Context?, url: String) = open(context, url, null)

    @JvmStatic
    fun open(url: String, callback: RouteCallback?) = open(null, url, callback)

    /**
     * Opens the link from the context (the current activity, else the application, when null).
     * The callback hears onSuccess once the route has started, or onFailure; an
     * ActivityResultCallback also gets the started activity's result.
     */
    @JvmStatic
    fun open(context: Context?, url: String, callback: RouteCallback?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { open(context, url, callback) }
            return
        }
        val resolved = router?.urlResolver?.resolve(url) ?: url
        val ctx: Context? = context ?: getCurrentActivity() ?: router?.application
        try {
            if (ctx == null) throw IllegalStateException("no context to open $resolved")
            val uri = Uri.parse(resolved)
            val scheme = uri.scheme?.lowercase()
            val schemeHandler = scheme?.let { synchronized(schemeHandlers) { schemeHandlers[it] } }
            if (schemeHandler != null) {
                schemeHandler.applyRouter(ctx, resolved, callback)
                return
            }
            val route = findRoute(scheme, uri.host, pathOf(uri))
                ?: throw IllegalArgumentException("no route for $resolved")
            val info = buildInfo(route, uri, resolved)
            runTasks(ctx, route, info, 0, resolved, callback)
        } catch (e: Exception) {
            fail(resolved, e, callback)
        }
    }

    private fun pathOf(uri: Uri): String {
        // a link written as scheme:path (no host) keeps the whole path in the scheme-specific part
        val path = uri.path ?: uri.schemeSpecificPart?.substringBefore('?') ?: ""
        return path.trim('/')
    }

    private fun findRoute(scheme: String?, host: String?, path: String): Route? {
        val candidates = routes.filter { it.path == path && (it.scheme == null || it.scheme.equals(scheme, true)) }
        return candidates.firstOrNull { it.host.equals(host, true) } ?: candidates.firstOrNull()
    }

    private fun buildInfo(route: Route, uri: Uri, url: String): RouteOptions {
        val names = ArrayList<String?>()
        val values = ArrayList<Any?>()
        val types = ArrayList<Class<*>?>()
        val q = if (uri.isHierarchical) uri else Uri.parse("?" + uri.encodedSchemeSpecificPart.substringAfter('?', ""))
        val query = q.queryParameterNames
        route.paramNames.forEachIndexed { i, name ->
            if (name != null) {
                names.add(name)
                values.add(if (query.contains(name)) q.getQueryParameter(name) else null)
                types.add(route.paramTypes[i])
            }
        }
        for (key in query) {
            if (!names.contains(key)) {
                names.add(key)
                values.add(q.getQueryParameter(key))
                types.add(String::class.java)
            }
        }
        val info = RouteOptions()
        info.url = url
        info.paramNames = names.toTypedArray()
        info.paramValues = values.toTypedArray()
        info.paramTypes = types.toTypedArray()
        info.requestCode = route.requestCode
        info.targetActivity = route.activity?.kotlin
        info.interceptor = route.handler?.kotlin
        info.interceptors = route.tasks.map { it.kotlin }.toTypedArray()
        BundleParamsWriter.putParams(info.extras, info)
        return info
    }

    /**
     * Runs the interceptors from index on; each must call onFinish for the route to go on.
     */
    private fun runTasks(context: Context, route: Route, info: RouteInfo, index: Int, url: String, callback: RouteCallback?) {
        if (index >= route.tasks.size) {
            try {
                startRoute(context, route, info, callback)
            } catch (e: Exception) {
                fail(url, e, callback)
            }
            return
        }
        try {
            val executor = route.tasks[index].newInstance()
            executor.execute(context, info, object : ExecuteCallback {
                private var done = false

                override fun onStart() {}

                override fun onMessage(msg: String) {
                    if (done) return
                    done = true
                    fail(url, RouteInterruptedException(msg), callback)
                }

                override fun onFinish() {
                    if (done) return
                    done = true
                    runTasks(context, route, info, index + 1, url, callback)
                }
            })
        } catch (e: Exception) {
            fail(url, e, callback)
        }
    }

    private fun startRoute(context: Context, route: Route, info: RouteInfo, callback: RouteCallback?) {
        if (route.handler != null) {
            route.handler.newInstance().applyRouter(context, info, callback)
            return
        }
        val target = route.activity ?: throw IllegalStateException("route ${route.path} names no activity")
        val intent = Intent(context, target)
        intent.putExtras(info.extras)
        if (context is FragmentActivity && callback is ActivityResultCallback<*>) {
            @Suppress("UNCHECKED_CAST")
            ActivityResultRouter.startActivityForResult2(context, intent,
                if (route.requestCode > 0) route.requestCode else DEFAULT_REQUEST_CODE,
                callback as ActivityResultCallback<FragmentActivity>)
        } else if (context is Activity && route.requestCode > 0) {
            context.startActivityForResult(intent, route.requestCode)
        } else {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        if (context is Activity) {
            val transition = route.transition?.newInstance()
            val codes = router?.codeProvider
            if (transition != null) {
                context.overridePendingTransition(transition.enterAnim, transition.exitAnim)
            } else if (codes != null) {
                context.overridePendingTransition(codes.requestCode, codes.resultCode)
            }
        }
        callback?.onSuccess()
    }

    private fun fail(url: String, e: Exception, callback: RouteCallback?) {
        router?.errorListener?.onError(url, e)
        callback?.onFailure(e)
    }

    /**
     * An interceptor stopped the route; the message is its reason.
     */
    class RouteInterruptedException(message: String) : Exception(message)
}
