package com.miretor.stl.mvvm.ui

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * 描述: Activity 宿主环境
 */
interface ActivityHost {
    /**
     * 获取关联 Activity 宿主
     */
    fun getHostActivity(): FragmentActivity

    /**
     * 获取关联 Context 宿主
     */
    fun getHostContext(): Context

    /**
     * startActivity
     */
    fun startActivity(intent: Intent)

    /**
     * startActivityForResult
     */
    fun startActivityForResult(intent: Intent, requestCode: Int)
}
