/*
 * Screen with two sliding tabs, each page being an ApplyFragment built from a string key.
 * setupTabs fills two parallel lists, titles and fragmentKeys, whose indexes must line up. It then
 * gives the view pager a FragmentPagerAdapter that reads those lists and links the tab strip to
 * the pager. initView runs it once, after bindView has found both views.
 */
package com.bralavia.biz.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.bralavia.biz.mine.fragment.ApplyFragment;
import com.bralavia.component.page.BizActivity;
import com.bralavia.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyApplyActivity extends BizActivity {
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    /**
     * Tab labels; entry i pairs with fragmentKeys entry i, and the list size is the adapter's page
     * count.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Keys passed to ApplyFragment.newInstance, kept in the same order as titles.
     */
    private List<String> fragmentKeys = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply;
    }

    @Override
    public void bindView(View bar) {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initView(View view, Bundle args) {
        setTitle("我的申请");
        getContentContainer().setBackgroundResource(R.color.color_white);
        setupTabs();
    }

    @Override
    public void observeData() {

    }

    /**
     * Appends to both lists, so it must run only once per instance or every tab would appear
     * twice.
     */
    private void setupTabs() {
        titles.add("就业活动");
        titles.add("职位");
        fragmentKeys.add("activities");
        fragmentKeys.add("offer");

        ApplyPagerAdapter adapter = new ApplyPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // The strip is linked after the adapter is set, so it can take the labels from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
        // The limit equals the page count (2), so neither page is destroyed when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(titles.size());
    }

    private class ApplyPagerAdapter extends FragmentPagerAdapter {

        public ApplyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for the key at this position; for example, position 1 gives
            // the "offer" key.
            return ApplyFragment.newInstance(fragmentKeys.get(position));
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
