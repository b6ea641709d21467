package com.bralavia.ghs.home.tab.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;

import com.miretor.stl.ui.widget.CustomViewPager;
import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.base.HomeBaseFragment;
import com.bralavia.ghs.home.tab.data.model.HomeCourse;

import java.util.List;

/**
 * Course tab: a tab strip of course categories, one CourseChildFragment per category.
 */
public class CourseFragment extends HomeBaseFragment<HomeCourseViewModel> {

    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    public void bindView(View view) {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_page);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleRes(R.string.home_tab_02);
    }

    @Override
    public void observeViewModel() {
        getViewModel().coursesLiveData.observe(this, new Observer<HomeCourse>() {
            @Override
            public void onChanged(HomeCourse courses) {
                // The view model publishes only answers that have categories. Each one rebuilds
                // the pages, keeping the selected position when it still exists.
                int current = viewPager.getCurrentItem();
                viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager(), courses.categories));
                tabLayout.setupWithViewPager(viewPager);
                int selected = current < courses.categories.size() ? current : 0;
                tabLayout.onPageSelected(selected);
                viewPager.setCurrentItem(selected, false);
                viewPager.setOffscreenPageLimit(courses.categories.size());
            }
        });
    }

    private static class CategoryPagerAdapter extends FragmentPagerAdapter {

        private final List<HomeCourse.CategoryItem> categories;

        CategoryPagerAdapter(FragmentManager manager, List<HomeCourse.CategoryItem> categories) {
            super(manager);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            return CourseChildFragment.newInstance(categories.get(position).categoryId);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).categoryTitle;
        }

        /**
         * Pages are told apart by category, so a new category list does not reuse the fragment of
         * another category that stood at the same position.
         */
        @Override
        public long getItemId(int position) {
            return String.valueOf(categories.get(position).categoryId).hashCode();
        }
    }
}
