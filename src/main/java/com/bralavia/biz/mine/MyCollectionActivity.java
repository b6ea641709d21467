/*
 * Shows four collection tabs in a view pager, with one fragment class per tab key. setupTabs fills
 * titles and fragmentKeys in matching order, then attaches the adapter and links the tab strip.
 * The adapter maps each key to its fragment through a string switch. Adding a tab therefore needs
 * a title, a key in the same position and a matching switch case.
 */
package com.bralavia.biz.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.bralavia.biz.mine.fragment.CollectionActivitiesFragment;
import com.bralavia.biz.mine.fragment.CollectionEmployFragment;
import com.bralavia.biz.mine.fragment.CollectionPromoteFragment;
import com.bralavia.biz.mine.fragment.CollectionQuestionFragment;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.page.BizPullRefreshFragment;
import com.bralavia.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BizActivity {
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    /**
     * Tab labels, index-aligned with fragmentKeys; their count sets getCount.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Keys read by the adapter's switch to choose a fragment class for each position.
     */
    private List<String> fragmentKeys = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void bindView(View bar) {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initView(View view, Bundle args) {
        setTitle("我的收藏");
        getContentContainer().setBackgroundResource(R.color.color_white);
        setupTabs();
    }

    @Override
    public void observeData() {

    }

    /**
     * Appends to both lists and is called once from initView; a second call would double every
     * tab.
     */
    private void setupTabs() {
        titles.add("升学资讯");
        titles.add("咨询");
        titles.add("就业活动");
        titles.add("职位");
        fragmentKeys.add("promote");
        fragmentKeys.add("question");
        fragmentKeys.add("activities");
        fragmentKeys.add("offer");

        CollectionPagerAdapter adapter = new CollectionPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
        // The limit of 4 equals the page count, so every collection page stays alive while
        // swiping.
        viewPager.setOffscreenPageLimit(titles.size());
    }

    private class CollectionPagerAdapter extends FragmentPagerAdapter {

        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fallback instance; each of the four known keys replaces it, so it is returned only
            // for a key no case matches.
            BizPullRefreshFragment fragment = CollectionPromoteFragment.newInstance();
            // A switch on a String compares with equals; for example, position 2 reads
            // "activities" and yields CollectionActivitiesFragment.
            switch (fragmentKeys.get(position)) {
                case "promote":
                    fragment = CollectionPromoteFragment.newInstance();
                    break;

                case "question":
                    fragment = CollectionQuestionFragment.newInstance();
                    break;

                case "activities":
                    fragment = CollectionActivitiesFragment.newInstance();
                    break;

                case "offer":
                    fragment = CollectionEmployFragment.newInstance();
                    break;
            }

            return fragment;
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
