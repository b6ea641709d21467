/*
 * Drives an Activity's MVVM setup. onCreate hands the intent extras to the subclass and the view
 * model, then builds, binds and initialises the root view, and only then calls initData and
 * onViewReady. onNewIntent delivers the new extras again, and onSaveInstanceState lets the view
 * model write its state before the framework saves.
 */
package com.miretor.stl.mvvm.binding.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.miretor.stl.mvvm.impl.BaseViewModel
import com.miretor.stl.mvvm.impl.MvvmActivity
import com.miretor.stl.mvvm.ui.ActivityHost
import com.miretor.stl.mvvm.ui.ViewBindable

/**
 * 描述: 关联 viewModel 的 Activity 抽象基类
 */
abstract class BaseMvvmActivity<VM : BaseViewModel> : MvvmActivity<VM>(), ActivityHost, ViewBindable {

    private var rootView: View? = null

    protected abstract fun getContainer(): ViewGroup

    override fun getRootView(): View? {
        return rootView
    }

    open fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    open fun onArgsReceived(bundle: Bundle) {
        // 引导页传参

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 下面两句可以让 viewModel 在 onCreate 中使用 args
        onArgsReceived(getIntentExtras(intent))

        // When savedInstanceState is non-null, only onRestoreState runs, so the view model does
        // not get the intent extras through onInitArgs.
        viewModel?.let {
            // 接收引导页传递的数据，必须写在填充布局前面
            if (savedInstanceState != null) {
                // 有可能是恢复界面
                it.onRestoreState(savedInstanceState)
            } else {
                // 新建界面
                it.onInitArgs(getIntentExtras(intent))
            }

            if (!it.getInitialized()) {
                it.markInitialized()
            }
        }

        beforeCreateView()

        // 创建根视图
        if (getRootView() == null) {
            // A subclass can supply its own view by calling setRootView beforehand, for example in
            // beforeCreateView. Only a null root is replaced with the view from ViewFactory.
            setRootView(ViewFactory.createView(this, getContainer(), this))
        }
        bindView(getRootView()!!)
        initView(getRootView()!!, savedInstanceState)

        // initData and onViewReady run only when a view model exists, and only after the view has
        // been bound and initialised.
        if (viewModel != null) {
            initData()
            viewModel!!.onViewReady()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 传参
        onArgsReceived(getIntentExtras(intent))
        viewModel?.onInitArgs(getIntentExtras(intent))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 保存状态
        viewModel?.onSaveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun getIntentExtras(intent: Intent?): Bundle {
        return if (intent != null) {
            // A null intent, or one without extras, yields an empty Bundle, so the callees never
            // receive null.
            intent.extras ?: Bundle()
        } else Bundle()
    }
}
