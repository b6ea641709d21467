/*
 * Gives page-timing calls a page name and the hosting FragmentActivity.
 */
package com.bralavia.component.umeng.buried

import androidx.fragment.app.FragmentActivity

interface BuriedPageInfo {
    fun getPageName(): String
    fun getFragment(): FragmentActivity
}
