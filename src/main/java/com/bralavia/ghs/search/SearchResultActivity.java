/*
 * Shows search results for a keyword in two tabs, built from CourseResultFragment and
 * PromoteResultFragment, each created with the keyword from the arguments. A new search typed here
 * is saved to SearchHistory and posted as an EVENT_SEARCH ActionEvent carrying the keyword, rather
 * than rebuilding the pager. A "tabChange" ActionEvent, received on the main thread, switches the
 * visible tab. tabTitles and tabCodes are parallel lists filled once in startNetworkListener and
 * read by position in the pager adapter.
 */
package com.bralavia.ghs.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.CustomViewPager;
import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.search.fragment.CourseResultFragment;
import com.bralavia.ghs.search.fragment.PromoteResultFragment;
import com.bralavia.ghs.search.history.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseActivity<BizViewModel> {

    /**
     * Action name of the event posted by search; its parameter is the keyword.
     */
    public static final String EVENT_SEARCH = "event_search";
    /**
     * 返回
     */
    private View backButton;
    /**
     * 搜索框
     */
    private EditText searchEditText;
    /**
     * tab
     */
    private SlidingTabLayout tabLayout;
    /**
     * tab viewPager
     */
    private CustomViewPager viewPager;
    /**
     * 搜索关键词
     */
    private String keyword;
    /**
     * Tab标题
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Tab类型
     */
    private List<String> tabCodes = new ArrayList<>();
    /**
     * 入口tab下标
     */
    private int tabIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void readArguments(Bundle mBundle) {
        super.readArguments(mBundle);
        keyword = mBundle.getString("key");
        // Defaults to 0, the course tab, when absent.
        tabIndex = mBundle.getInt("tabIndex", 0);
        // Without a keyword there is nothing to show, so the page closes.
        if (StringUtil.isEmpty(keyword)) {
            finish();
        }
    }

    @Override
    public void bindView(View mRoot) {
        backButton = findViewById(R.id.toolbar_result_back);
        searchEditText = (EditText) findViewById(R.id.et_result_search);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_search_layout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initView(View mRoot, Bundle savedInstanceState) {
        setTitle("\u641c\u7d22\u7ed3\u679c");
        getStatusLayout().clear();
        backButton.setOnClickListener(backClickListener);
        // Fills the tab lists and attaches the pager adapter and tab layout.
        startNetworkListener();
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        ToastUtil.show("\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
                    } else {
                        // search posts an event instead of recreating the fragments, which keep
                        // the keyword they were created with.
                        search(searchEditText.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        if (StringUtil.isNotEmpty(keyword)) {
            searchEditText.setText(keyword);
            // Places the cursor after the prefilled text.
            searchEditText.setSelection(keyword.length());
        }

    }

    /**
     * 搜索
     */
    private void search(String keyword) {
        KeyboardUtil.hideSoftInput(this, searchEditText);
        // Only non-empty keywords are saved; the editor path already rejects empty input before
        // calling here.
        if (StringUtil.isNotEmpty(keyword)) {
            SearchHistory.save(getContext(), keyword);
        }
        // 发送搜索事件
        EventBuses.post(new ActionEvent(EVENT_SEARCH, keyword));
    }

    /**
     * 初始化搜索结果Tab
     */
    private void startNetworkListener() {
        // Titles and codes are added in the same order, so index 0 is the course tab and index 1
        // the promote tab, matching the tabIndex values callers pass.
        tabTitles.add("\u8bfe\u7a0b");
        tabTitles.add("\u77e5\u8bc6\u5e93");

        tabCodes.add("course");
        tabCodes.add("promote");
        SearchPagerAdapter pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Jumps to the entry tab without animation; for example, tabIndex 1 opens on the promote
        // tab.
        viewPager.setCurrentItem(tabIndex, false);
        // The limit equals the tab count, 2, so both result fragments stay created while the other
        // tab is shown.
        viewPager.setOffscreenPageLimit(tabCodes.size());
    }

    @Override
    protected ToolbarStyler createLoadingView() {
        return getToolbarStyler().withViewPadding(findViewById(R.id.status_padding_view), R.color.color_white).withDefaults();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeEvent(ActionEvent event) {
        if (event == null) {
            return;
        }
        // Only the "tabChange" action is handled, and its params must be an Integer tab index for
        // the cast to succeed.
        if (StringUtil.isEqual((CharSequence) "tabChange", (CharSequence) event.action)) {
            tabLayout.setCurrentTab((Integer) event.getParams());
        }
    }

    @Override
    public void onContentReady() {

    }

    /**
     * 返回监听
     */
    ThrottledClickListener backClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            // Checks view identity, so the listener acts only for the back button.
            if (v == backButton) {
                finish();
            }
        }
    };

    private class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Promote is the fallback for any code that the switch below does not match.
            Fragment resultFragment = PromoteResultFragment.newInstance(keyword);
            // Positions index tabCodes while getCount uses tabTitles, so both lists must keep the
            // same length and order.
            switch (tabCodes.get(position)) {
                case "course":
                    resultFragment = CourseResultFragment.newInstance(keyword);
                    break;
                case "promote":
                    resultFragment = PromoteResultFragment.newInstance(keyword);
                    break;
                default:
                    break;
            }
            return resultFragment;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    @Override
    public String getPageName2() {
        return "search";
    }
}
