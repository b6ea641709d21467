package com.miretor.stl.web.webcontainer

import android.content.Intent
import com.miretor.stl.web.dispatch.bean.JsCall
import com.miretor.stl.web.dispatch.bean.Request2
import com.miretor.stl.web.webcontainer.widget.LfWebView

/**
 * app container
 */
interface WebContainer<T : LfWebView> {

    /**
     * 获取容器所在的上下文 context
     */
    fun getActivity(): androidx.fragment.app.FragmentActivity?

    /**
     * 获取webView
     */
    val webView: T?

    /**
     * 在容器上打开页面
     */
    fun startActivity(intent: Intent)

    /**
     * This is startActivity for screens that reply. requestCode tells replies apart.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int)

    /**
     * 调起容器间的access调用
     *
     * @param action 一个Action 的POJO
     */
    fun dispatchAction(action: Request2)

    /**
     * 调起容器间的jsCall调用
     *
     * @param action 一个JsCall 对象
     * @return 是否分发成功
     */
    fun dispatchCall(action: JsCall?): Boolean
}
