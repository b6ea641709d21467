/*
 * Shows a tab bar over a pager with one CategoryFragment per category received from
 * TopicNineActViewModel. Nothing is built in initView: the pager and tabs are set up when the
 * categories LiveData emits, and each emission replaces the adapter.
 */
package com.bralavia.taoke.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;

import com.miretor.stl.ui.widget.CustomViewPager;
import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.taoke.R;
import com.bralavia.taoke.activities.fragment.CategoryFragment;
import com.bralavia.taoke.home.model.TopicCategory;

import java.util.List;

public class TopicNineActivity extends BaseActivity<TopicNineActViewModel> {

    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_nine;
    }

    @Override
    public void bindView(View contentView) {
        tabLayout = findViewById(R.id.sli_tab_layout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {

    }

    @Override
    public void observeViewModel() {
        getViewModel().title.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                setTitle(s);
            }
        });
        getViewModel().categories.observe(this, new Observer<List<TopicCategory>>() {
            @Override
            public void onChanged(List<TopicCategory> categories) {
                // Binding the tabs after setAdapter lets them take their titles from this new
                // adapter.
                CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                // Jumps to the first tab without a scroll animation.
                viewPager.setCurrentItem(0, false);
                viewPager.setOffscreenPageLimit(2);
            }
        });
    }

    @Override
    public String getPageName2() {
        return "TAOKE";
    }

    /**
     * Holds the category list by reference and indexes it directly by position, so count, titles
     * and fragments all follow its order.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        List<TopicCategory> categories;

        CategoryPagerAdapter(FragmentManager fm, List<TopicCategory> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh CategoryFragment keyed only by the category's categoryID.
            return CategoryFragment.newInstance(categories.get(position).categoryID);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).title;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept, not destroyed, when they leave the screen
        }
    }

}
