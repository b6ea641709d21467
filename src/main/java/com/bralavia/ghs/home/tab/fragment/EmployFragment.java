package com.bralavia.ghs.home.tab.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;

import com.miretor.stl.ui.widget.CustomViewPager;
import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.base.HomeListFragment;
import com.bralavia.ghs.home.tab.data.model.HomeEmploy;

import java.util.List;

/**
 * Employment tab: the offer templates above a tab strip of equipment categories, one
 * EmployWikiFragment per category.
 */
public class EmployFragment extends HomeListFragment<EmployViewModel> {

    private TextView bottomTitle;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_employ;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        bottomTitle = findViewById(R.id.bottom_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_page);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitleRes(R.string.home_tab_04);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().wikiLiveData.observe(this, new Observer<HomeEmploy.WikiList>() {
            @Override
            public void onChanged(HomeEmploy.WikiList wikiList) {
                // Without categories the title, tabs and pager are hidden.
                boolean empty = wikiList == null || wikiList.categories == null || wikiList.categories.isEmpty();
                bottomTitle.setVisibility(empty ? View.GONE : View.VISIBLE);
                tabLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
                viewPager.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (empty) {
                    return;
                }
                bottomTitle.setText(wikiList.title);
                viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager(), wikiList.categories, wikiList.content));
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.onPageSelected(0);
                viewPager.setCurrentItem(0, false);
                viewPager.setOffscreenPageLimit(wikiList.categories.size());
            }
        });
    }

    /**
     * The search page has no employment tab, so this tab puts no search icon in the title bar.
     */
    @Override
    protected int getTabIndex() {
        return 0;
    }

    /**
     * Each category gets one EmployWikiFragment; only the category the response's content belongs
     * to receives it preloaded.
     */
    private static class CategoryPagerAdapter extends FragmentPagerAdapter {

        private final List<HomeEmploy.WikiList.CategoryItem> categories;
        private final HomeEmploy.WikiList.ContentInfo contentInfo;

        CategoryPagerAdapter(FragmentManager manager, List<HomeEmploy.WikiList.CategoryItem> categories, HomeEmploy.WikiList.ContentInfo contentInfo) {
            super(manager);
            this.categories = categories;
            this.contentInfo = contentInfo;
        }

        @Override
        public Fragment getItem(int position) {
            HomeEmploy.WikiList.CategoryItem item = categories.get(position);
            boolean preloaded = contentInfo != null && item.categoryId != null && item.categoryId.equals(contentInfo.categoryId);
            return EmployWikiFragment.newInstance(item.categoryId, preloaded ? contentInfo : null);
        }

        @Override
        public long getItemId(int position) {
            HomeEmploy.WikiList.CategoryItem item = categories.get(position);
            return item.categoryId == null ? position : item.categoryId.hashCode();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).categoryTitle;
        }
    }
}
