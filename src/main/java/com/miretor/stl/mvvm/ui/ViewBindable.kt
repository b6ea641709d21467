package com.miretor.stl.mvvm.ui

import android.os.Bundle
import android.view.View

/**
 * 描述: 实现 view 层接口
 */
interface ViewBindable {
    /**
     * 创建控件前对数据初始化
     */
    fun beforeCreateView()

    /**
     * 获取 layout id
     */
    fun getLayoutId(): Int

    /**
     * view 创建完成
     */
    fun initView(view: View, savedInstanceState: Bundle?)

    /**
     * 获取 view 的根视图
     */
    fun getRootView(): View?

    /**
     * 获取 view
     */
    fun getContentView(): View?

    /**
     * 绑定 view
     */
    fun bindView(rootView: View)

    /**
     * 通过 id 查找 view
     */
    fun <T : View> findViewById(id: Int): T
}
