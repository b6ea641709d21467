/*
 * Results screen that shows one search keyword across four tabbed fragments in a pager. It reads
 * the keyword and starting tab from its arguments and closes itself when the keyword is empty.
 * observeResult builds two parallel lists of tab titles and tab keys, and the pager adapter maps
 * each key to a result fragment created with the launch keyword. A new search from this screen
 * does not rebuild the pages. It saves the keyword to history and posts a KeyValueEvent under
 * EVENT_SEARCH. A "tabChange" event received on the main thread switches the visible tab.
 */
package com.bralavia.biz.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.btl.page.PageReleasable;
import com.miretor.stl.event.EventUtil;
import com.miretor.stl.event.model.KeyValueEvent;
import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.biz.search.fragment.SearchAllResultFragment;
import com.bralavia.biz.search.fragment.SearchConsultResultFragment;
import com.bralavia.biz.search.fragment.SearchEmployResultFragment;
import com.bralavia.biz.search.fragment.SearchPromoteResultFragment;
import com.bralavia.biz.search.store.SearchHistoryStore;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.page.BizFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.view.CustomViewPager;
import com.bralavia.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BizActivity<BizViewModel> {

    private EditText searchInput;
    private ShapeButton searchButton;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;
    private View backButton;
    /**
     * Event key that startSearch posts with the new keyword as its value.
     */
    public static final String EVENT_SEARCH = "event_search";
    private String keyword;
    /**
     * tabTitles and tabKeys are index-aligned, so entry i of each describes the same page. Both
     * are filled only in observeResult.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<String> tabKeys = new ArrayList<>();
    /**
     * Starting page index; it defaults to 0, which is the "all" tab.
     */
    private int tabIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void parseArguments(@NonNull Bundle bundle) {
        super.parseArguments(bundle);
        keyword = bundle.getString("key");
        tabIndex = bundle.getInt("tabIndex", 0);
        // An empty keyword ends the page at once, since every result fragment is built from this
        // keyword.
        if (StringUtil.isEmpty(keyword)) {
            //没有搜索关键字时关闭本页
            finish();
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindView(View view) {
        backButton = findViewById(R.id.toolbar_result_back);
        searchInput = (EditText) findViewById(R.id.et_result_search);
        searchButton = (ShapeButton) findViewById(R.id.btn_result_search);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);

    }

    @Override
    public void initView(View view, Bundle bundle) {
        setTitle("搜索结果");
        resetTitle();
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        // Must run after bindView, because it uses viewPager and tabLayout.
        observeResult();

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if (content.length() >= 1) {
                    searchButton.setEnabled(true);
                } else {
                    searchButton.setEnabled(false);
                }

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the history screen, this check does not trim, so whitespace-only text
                    // is searched.
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        ToastUtil.show("请输入搜索关键字");
                    } else {
                        startSearch(searchInput.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        // Shows the launch keyword in the box with the cursor at its end and the search button
        // enabled.
        if (StringUtil.isNotEmpty(keyword)) {
            searchButton.setEnabled(true);
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
    }

    OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view == backButton) {
                finish();
            } else if (view == searchButton) {
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    startSearch(searchInput.getText().toString());
                } else {
                    ToastUtil.show("请输入搜索关键字");
                }
            }
        }
    };

    /**
     * 开始搜索
     */
    private void startSearch(String key) {
        // Saves any non-empty keyword and posts it as an event. The existing pages are kept, and
        // their fragments still hold the keyword they were created with.
        KeyboardUtil.hideKeyboard(this, searchInput);
        if (StringUtil.isNotEmpty(key)) {
            SearchHistoryStore.addHistory(getContext(), key);
        }
        EventUtil.post(new KeyValueEvent(EVENT_SEARCH, key));
    }

    /**
     * 初始化结果标签页
     */
    private void observeResult() {
        // The order here must match tabKeys below, because getItem looks up the key by the same
        // position.
        tabTitles.add("全部");
        tabTitles.add("升学");
        tabTitles.add("咨询");
        tabTitles.add("职位");

        tabKeys.add("all");
        tabKeys.add("promote");
        tabKeys.add("consult");
        tabKeys.add("offer");

        SearchResultPagerAdapter adapter = new SearchResultPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Moves straight to the requested tab without animation; this is done after
        // setupWithViewPager so the tab strip follows.
        viewPager.setCurrentItem(tabIndex, false);
        // With a limit equal to the tab count (4), every page stays created while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size());
    }

    @Override
    protected PageReleasable createPageHelper() {
        return pageHelperBuilder().statusBar(findViewById(R.id.status_padding_view), R.color.color_white).build();
    }

    /**
     * Handles only events keyed "tabChange", and their value must be an Integer tab index because
     * it is cast directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeEvent(KeyValueEvent event) {
        // EventBus can deliver any KeyValueEvent here, so null and other keys are ignored.
        if (event == null) {
            return;
        }
        if (StringUtil.isEqual((CharSequence) "tabChange", (CharSequence) event.key)) {
            tabLayout.setCurrentTab((Integer) event.value);
        }
    }

    private class SearchResultPagerAdapter extends FragmentPagerAdapter {

        public SearchResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
         * each tab is built once with the launch keyword.
         */
        @Override
        public Fragment getItem(int position) {
            // The promote fragment is the fallback, so an unknown key still yields a page.
            BizFragment target = SearchPromoteResultFragment.newInstance(keyword);
            // The position is mapped through tabKeys; for example, position 2 gives "consult" and
            // builds SearchConsultResultFragment.
            switch (tabKeys.get(position)) {
                case "all":
                    target = SearchAllResultFragment.newInstance(keyword);
                    break;
                case "promote":
                    target = SearchPromoteResultFragment.newInstance(keyword);
                    break;
                case "consult":
                    target = SearchConsultResultFragment.newInstance(keyword);
                    break;
                case "offer":
                    target = SearchEmployResultFragment.newInstance(keyword);
                    break;
                default:
                    break;
            }
            return target;
        }

        @Override
        public int getCount() {
            // Page count follows tabTitles, which observeResult fills with 4 entries before the
            // adapter is attached.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab strip labels in the same index order as tabKeys.
            return tabTitles.get(position);
        }
    }

}
