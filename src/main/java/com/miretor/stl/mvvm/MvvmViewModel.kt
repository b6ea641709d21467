package com.miretor.stl.mvvm

import android.os.Bundle
import androidx.lifecycle.LifecycleObserver

/**
 * 描述: 业务逻辑中枢，连通 view 和 model
 */
interface MvvmViewModel : LifecycleObserver {

    /**
     * 引导页传送的实参
     *
     * @param arguments 实参
     */
    fun onInitArgs(arguments: Bundle)


    /**
     * 保存运行时数据(临时数据)
     *
     * @param state: 装载临时数据的容器
     */
    fun onSaveState(state: Bundle)

    /**
     * 恢复运行时数据
     *
     * @param state: 装载临时数据的容器
     */
    fun onRestoreState(state: Bundle)

    /**
     * 传参
     */
    fun getArgs(): Array<Any?>

    /**
     * view 创建完成
     */
    fun onViewReady()
}
