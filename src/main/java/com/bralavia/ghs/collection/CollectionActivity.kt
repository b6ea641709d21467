/*
 * Shows the user's collections as three tabs over a view pager. bindView assigns the lateinit tab
 * layout and pager, and initView then fills them, so bindView must run first. tabTitles and
 * tabTypes are parallel lists filled in the same order, and the inner adapter reads both by
 * position: 0 is course, 1 is promote and 2 is activities.
 */
package com.bralavia.ghs.collection

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.miretor.stl.ui.widget.CustomViewPager
import com.miretor.stl.ui.widget.SlidingTabLayout
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.collection.fragment.CollectionActivitiesFragment
import com.bralavia.ghs.collection.fragment.CollectionCourseFragment
import com.bralavia.ghs.collection.fragment.CollectionPromoteFragment
import com.bralavia.ghs.mine.R

class CollectionActivity : BaseActivity<BizViewModel>() {
    /**
     * Lazily created map from view id to view, used by findCachedViewById and emptied by
     * clearFindViewByIdCache.
     */
    private var viewCache15: HashMap<Int, View>? = null

    private lateinit var mTabLayout: SlidingTabLayout
    private lateinit var mViewPager: CustomViewPager

    /**
     * getCount and getPageTitle read this list while getItem indexes tabTypes, so both lists must
     * keep the same length and order.
     */
    private val tabTitles = ArrayList<String>()
//    collectionType
    private val tabTypes = ArrayList<String>()

    override fun getLayoutId() = R.layout.activity_collection

    override fun bindView(rootView: View) {
        mTabLayout = findViewById(R.id.tab_layout)
        mViewPager = findViewById(R.id.viewPager)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        title = "我的收藏"
        startNetworkListener()
    }

    /**
     * Appends to both lists on every call, so a second call would double the tabs.
     */
    private fun startNetworkListener() {
        tabTitles.add("课程")
        tabTitles.add("知识库")
        tabTitles.add("活动")

        tabTypes.add("course")
        tabTypes.add("promote")
        tabTypes.add("activities")

        val pagerAdapter = CollectionPagerAdapter(supportFragmentManager)
        mViewPager.adapter = pagerAdapter
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.setCurrentItem(0, false)
        // Equals the tab count, 3, so every page stays attached while off screen.
        mViewPager.offscreenPageLimit = tabTitles.size
    }

    private inner class CollectionPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        override fun getItem(i: Int): Fragment {
            var fragment: Fragment = CollectionPromoteFragment.create()
            // A type not matched below keeps the promote fragment created above.
            when(tabTypes[i]) {
                "course" -> fragment = CollectionCourseFragment.newInstance()
                "promote" -> fragment = CollectionPromoteFragment.create()
                "activities" -> fragment = CollectionActivitiesFragment.newInstance()
            }
            return fragment
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

    }

    fun findCachedViewById(id: Int): View? {
        if (viewCache15 == null) {
            viewCache15 = HashMap()
        }
        var view = viewCache15!![id]
        // Once a view is found it is served from the map, with no further lookup.
        if (view == null) {
            view = findViewById(id)
            viewCache15!![id] = view
        }
        return view
    }

    fun clearFindViewByIdCache() {
        viewCache15?.clear()
    }

    override fun getPageName2(): String {
        return "collection"
    }

    fun onPageStop() {}
}
