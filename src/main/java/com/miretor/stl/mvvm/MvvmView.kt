package com.miretor.stl.mvvm

/**
 * 描述: 控制层接口
 */
interface MvvmView<VM : MvvmViewModel> {
    /**
     * 初始化数据
     */
    fun initData()

    /**
     * 提供关联的逻辑层实例
     */
    fun createViewModel(): VM?
}
