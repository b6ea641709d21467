/*
 * Runs the same onCreate and onCreateView MVVM sequence as its sibling base classes, on top of
 * MvvmDialogFragment. It differs in two ways: it calls initData on every view creation, and it
 * detaches and drops the cached root view in onDestroy. Arguments reach the subclass before the
 * view model, and in onCreate the view model either restores saved state or receives the
 * arguments.
 */
package com.miretor.stl.mvvm.binding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.miretor.stl.mvvm.impl.BaseViewModel
import com.miretor.stl.mvvm.impl.MvvmDialogFragment
import com.miretor.stl.mvvm.ui.ViewBindable

/**
 * 描述:  Fragment 的宿主都是 Activity
 */
abstract class BaseMvvmFragment<VM : BaseViewModel> : MvvmDialogFragment<VM>(), ViewBindable {

    private var rootView: View? = null

    protected abstract fun getContainer(): ViewGroup

    override fun getRootView(): View? {
        return rootView
    }

    open fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    override fun <T : View> findViewById(id: Int): T {
        return getRootView()!!.findViewById(id)
    }

    open fun onArgsReceived(bundle: Bundle) {
        // args
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 引导页传参, 放在 initView 前边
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
            // The same root view is reused across onCreateView calls until onDestroy clears it.
            setRootView(ViewFactory.createView(context, getContainer(), this))
        }
        bindView(getRootView()!!)
        // 传参
        initView(getRootView()!!, savedInstanceState)
        if (viewModel != null) {
            // There is no first-time guard here, so initData repeats each time the view is created
            // again for this fragment.
            initData()
            viewModel!!.onViewReady()
        }
        return getRootView()
    }

    private fun getArgsOrEmpty(bundle: Bundle?): Bundle {
        return bundle ?: Bundle()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (getRootView() != null) {
            // The root view may still sit inside a container, so it is removed from that parent
            // before the field is cleared; a later onCreateView then builds a fresh view.
            val parent = getRootView()!!.parent as? ViewGroup
            parent?.removeView(getRootView())
            setRootView(null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 保存状态
        viewModel?.onSaveState(outState)
        super.onSaveInstanceState(outState)
    }
}
