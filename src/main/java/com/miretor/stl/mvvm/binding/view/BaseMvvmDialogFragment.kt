/*
 * Splits a Fragment's MVVM setup across two callbacks. onCreate passes the arguments Bundle to the
 * subclass and restores or initialises the view model. onCreateView builds the root view through
 * ViewFactory, binds and initialises it, then signals the view model. The root view is kept in a
 * field, so a later onCreateView reuses it, and findViewById searches that view.
 */
package com.miretor.stl.mvvm.binding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.miretor.stl.mvvm.impl.BaseViewModel
import com.miretor.stl.mvvm.impl.MvvmFragment
import com.miretor.stl.mvvm.ui.ViewBindable

/**
 * 描述:  Fragment 的宿主都是 Activity
 */
abstract class BaseMvvmDialogFragment<VM : BaseViewModel> : MvvmFragment<VM>(), ViewBindable {

    private var rootView: View? = null
    /**
     * Set by the first onCreateView that has a view model, so initData runs at most once per
     * instance even when the view is created again.
     */
    private var viewsInitialized = false

    protected abstract fun getContainer(): ViewGroup

    override fun getRootView(): View? {
        return rootView
    }

    open fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    override fun <T : View> findViewById(id: Int): T {
        // The root view must already exist, which means onCreateView has to have run; otherwise
        // the !! throws.
        return getRootView()!!.findViewById(id)
    }

    open fun onArgsReceived(bundle: Bundle) {
        // args
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 引导页传参
        onArgsReceived(getArgsOrEmpty(arguments))

        viewModel?.let {
            if (savedInstanceState != null) {
                // 恢复界面
                it.onRestoreState(savedInstanceState)
            } else {
                // 新建界面
                it.onInitArgs(getArgsOrEmpty(arguments))
            }

            if (!it.getInitialized()) {
                it.markInitialized()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        beforeCreateView()

        if (getRootView() == null) {
            setRootView(ViewFactory.createView(context, getContainer(), this))
        }
        bindView(getRootView()!!)
        // 传参
        initView(getRootView()!!, savedInstanceState)
        if (viewModel != null) {
            if (!viewsInitialized) {
                viewsInitialized = true
                initData()
            }
            // Unlike initData, onViewReady runs on every onCreateView call that has a view model.
            viewModel!!.onViewReady()
        }
        return getRootView()
    }

    private fun getArgsOrEmpty(bundle: Bundle?): Bundle {
        return bundle ?: Bundle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 保存状态
        viewModel?.onSaveState(outState)
        super.onSaveInstanceState(outState)
    }
}
