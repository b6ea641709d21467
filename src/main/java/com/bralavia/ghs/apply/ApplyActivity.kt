/*
 * Hosts a tabbed screen: a ViewPager whose pages are ApplyFragment instances, one per entry in two
 * parallel lists of tab titles and apply types, with a SlidingTabLayout showing the titles.
 * bindView must run before initView, because initView fills the lists and wires the pager to the
 * views that bindView looked up.
 */
package com.bralavia.ghs.apply

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.miretor.stl.ui.widget.CustomViewPager
import com.miretor.stl.ui.widget.SlidingTabLayout
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.apply.data.ApplyTypes
import com.bralavia.ghs.apply.fragment.ApplyFragment
import com.bralavia.ghs.mine.R

class ApplyActivity : BaseActivity<BizViewModel>() {
    override fun getPageName2(): String {
        return "apply"
    }
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: CustomViewPager
    /**
     * tabTitles and applyTypes are index-aligned: position i gets title tabTitles[i] and a
     * fragment for applyTypes[i], and the page count comes from tabTitles alone, so both lists
     * must grow together.
     */
    private val tabTitles = ArrayList<String>()
    private val applyTypes = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_apply
    }

    override fun bindView(rootView: View) {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.viewPager)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        setTitle("活动申请")
        startNetworkListener()
    }

    override fun observeViewModel() {

    }

    private fun startNetworkListener() {
        tabTitles.add("就业活动")
        applyTypes.add(ApplyTypes.TYPE_ACTIVITIES)
        viewPager.adapter = ApplyPagerAdapter(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        viewPager.setCurrentItem(0, false)
        // With the single tab added above this limit is 1, matching the page count.
        viewPager.offscreenPageLimit = tabTitles.size
    }

    private inner class ApplyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val applyType = applyTypes[position]
            return ApplyFragment.newInstance(applyType)
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }
    }

}
