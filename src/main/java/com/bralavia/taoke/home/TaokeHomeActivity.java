/*
 * Shows the home screen as a tab strip over a pager of topic pages built from the IndexResult that
 * TaokeHomeViewModel publishes. bindView looks up the views, initView wires the back and search
 * buttons, and observeViewModel reacts to data. Each non-empty result, the cached one and then the
 * fresh one, replaces the pager adapter. The observer therefore first removes the fragments the
 * previous adapter created, because FragmentPagerAdapter would otherwise find them again by tag
 * and show stale pages.
 */
package com.bralavia.taoke.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.CustomViewPager;
import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.router.Navigator;
import com.bralavia.taoke.R;
import com.bralavia.taoke.home.fragment.CategoryFragment;
import com.bralavia.taoke.home.fragment.IndexFragment;
import com.bralavia.taoke.home.model.IndexResult;
import com.bralavia.taoke.home.model.TopicCategory;

import java.util.ArrayList;
import java.util.List;

public class TaokeHomeActivity extends BaseActivity<TaokeHomeViewModel> {

    protected View topicView;

    private ImageButton backButton;
    private RelativeLayout searchJumpLayout;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tk_home;
    }

    @Override
    public void bindView(View view) {
        topicView = findViewById(R.id.view_topic);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        searchJumpLayout = (RelativeLayout) findViewById(R.id.rl_search_jump);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sli_tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        resetPageState();
        backButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });
        searchJumpLayout.setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onThrottledClick(View view) {
                // Opens the search history page by router path rather than by an explicit Intent.
                Navigator.open("taoke/searchHistory");
            }
        });
    }

    @Override
    public void observeViewModel() {
        getViewModel().indexLiveData.observe(this, new Observer<IndexResult>() {
            @Override
            public void onChanged(IndexResult data) {
                // A result with no categories is ignored, and the current pages stay.
                if (data != null && data.category != null && data.category.size() > 0) {
                    if (viewPager.getAdapter() instanceof TopicPagerAdapter) {
                        // commitNowAllowingStateLoss runs the removal synchronously, so it
                        // finishes before the new adapter looks up fragments. It also tolerates
                        // running after state has been saved.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        for (Fragment page : ((TopicPagerAdapter) viewPager.getAdapter()).pages) {
                            transaction.remove(page);
                        }
                        transaction.commitNowAllowingStateLoss();
                    }
                    TopicPagerAdapter adapter = new TopicPagerAdapter(getSupportFragmentManager(), data);
                    // The tab strip is set up again after the new adapter is in place, so the tabs
                    // take the new page titles.
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    viewPager.setCurrentItem(0, false);
                    // Keeps two pages on each side of the current one alive, so with three
                    // categories all of them stay created.
                    viewPager.setOffscreenPageLimit(2);
                }
            }
        });
    }

    private class TopicPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept so the index page can receive the entire result rather than a single category.
         */
        IndexResult indexResult;
        List<TopicCategory> categories;
        /**
         * Every fragment this adapter has handed out, so the next refresh can remove them all. It
         * only grows, because destroyItem never detaches anything.
         */
        final List<Fragment> pages = new ArrayList<>();

        public TopicPagerAdapter(FragmentManager fm, IndexResult indexResult) {
            super(fm);
            this.indexResult = indexResult;
            this.categories = indexResult.category;
        }

        @Override
        public Fragment getItem(int position) {
            long categoryID = categories.get(position).categoryID;
            // A category ID of zero or less marks the main index page. For example, categories
            // with IDs [0, 12, 7] give one IndexFragment and two CategoryFragments.
            if (categoryID <= 0) {
                return IndexFragment.newInstance(indexResult);
            } else {
                //加载分类
                return CategoryFragment.newInstance(categoryID);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return an existing fragment found by tag instead of calling
            // getItem, hence the duplicate check.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            if (!pages.contains(page)) {
                pages.add(page);
            }
            return page;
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
        public void destroyItem(ViewGroup container, int position, Object object) {}
    }

    @Override
    protected ToolbarStyler createLoadingView() {
        // Gives the status bar padding view a white background and makes the page fit system
        // windows.
        return getToolbarStyler().withViewPadding(findViewById(R.id.status_padding_view), R.color.color_white)
                .withFitSystemWindows(true).withDefaults();
    }

    @Override
    public String getPageName2() {
        return "TAOKE";
    }
}
