/*
 * Search entry page. The user types a keyword or taps a saved history entry, and launchSearch
 * opens SearchResultActivity with that keyword and the tab index from the view model. Keywords
 * submitted from the keyboard are saved to SearchHistory before launching; history taps are not
 * saved again. The history list is reloaded in onResume, so words saved on the result page appear
 * when the user comes back. The search button only closes the page, and the delete button wipes
 * the stored history.
 */
package com.bralavia.ghs.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.search.adapter.HistoryAdapter;
import com.bralavia.ghs.search.history.SearchHistory;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchHistoryActivity extends BaseActivity<SearchHistoryViewModel> {
    /**
     * 搜索框
     */
    private EditText searchEditText;
    /**
     * 搜索按钮
     */
    private ShapeButton searchButton;
    /**
     * 清除历史按钮
     */
    private View clearHistoryButton;
    /**
     * 历史记录列表容器
     */
    private ListView historyList;
    /**
     * 历史记录
     */
    private View historyContainer;
    /**
     * 历史纪录适配器
     */
    private HistoryAdapter historyAdapter;

    /**
     * 搜索关键词
     */
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_history;
    }

    @Override
    public void readArguments(Bundle mBundle) {
        super.readArguments(mBundle);
        // Used to prefill the search box in initView when non-empty.
        keyword = mBundle.getString("key");
    }

    @Override
    public void bindView(View mRoot) {
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchButton = (ShapeButton) findViewById(R.id.btn_search);
        clearHistoryButton = findViewById(R.id.ib_delete_history);
        historyList = (ListView) findViewById(R.id.list_search_history);
        historyContainer = findViewById(R.id.rl_search_history);
    }

    @Override
    public void initView(View mRoot, Bundle savedInstanceState) {
        setTitle("\u641c\u7d22\u5386\u53f2");
        getStatusLayout().clear();
        KeyboardUtil.showSoftInput(getActivity(), searchEditText);
        // 点击搜索按钮关闭页面、清空搜索历史
        searchButton.setOnClickListener(clickListener);
        // Both buttons share clickListener, which tells them apart by view identity.
        clearHistoryButton.setOnClickListener(clickListener);

        historyAdapter = new HistoryAdapter(this);
        historyList.setAdapter(historyAdapter);

        // 点击键盘搜索按钮触发搜索
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is consumed; other actions return false so default
                // handling still runs. An empty box shows a toast instead of searching but still
                // consumes the action.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        ToastUtil.show("\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
                    } else {
                        launchSearch(searchEditText.getText().toString(), true);
                    }
                    return true;
                }
                return false;
            }
        });
        // 点击搜索历史记录，触发搜索
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes record=false because the tapped entry is already in the history.
                launchSearch((String) historyAdapter.getItem(position), false);
            }
        });

        if (StringUtil.isNotEmpty(keyword)) {
            searchEditText.setText(keyword);
            // Places the cursor after the prefilled text.
            searchEditText.setSelection(keyword.length());
        }
    }

    /**
     * 启动搜索结果页面
     *
     * @param keyword 搜索关键字
     * @param record  是否记录搜索记录
     */
    private void launchSearch(String keyword, boolean record) {
        KeyboardUtil.hideSoftInput(this, searchEditText);
        // The empty check keeps blank keywords out of the history.
        if (record && StringUtil.isNotEmpty(keyword)) {
            SearchHistory.save(getContext(), keyword);
        }
        // 启动搜索结果页面
        Intent intent = new Intent(SearchHistoryActivity.this, SearchResultActivity.class);
        intent.putExtra("key", keyword);
        // Forwards the entry tab index so the results page opens on that tab; it defaults to 0
        // when the arguments lack it.
        intent.putExtra("tabIndex", getViewModel().getTabIndex());
        startActivity(intent);
    }

    /**
     * 按钮点击监听器
     */
    ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            if (v == searchButton) {
                // The search button closes this page rather than starting a search.
                finish();
            } else if (v == clearHistoryButton) {
                // Clears the stored history, then hides the container and empties the adapter so
                // the screen matches without a reload.
                SearchHistory.clear(getContext());
                historyContainer.setVisibility(View.GONE);
                historyAdapter.clear();
            }
        }
    };

    @Override
    public void onContentReady() {

    }

    /**
     * 显示搜索历史记录
     */
    private void showHistory(List<String> historyList) {
        // A null or empty list hides the whole history area; otherwise the adapter receives the
        // list.
        if (historyList == null || historyList.size() == 0) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            historyAdapter.setItems(historyList);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        KeyboardUtil.hideSoftInput(this, searchEditText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so keywords saved by SearchResultActivity show when the user
        // returns.
        showHistory(SearchHistory.load(getContext()));
    }

    @Override
    protected ToolbarStyler createLoadingView() {
        return getToolbarStyler().withViewPadding(findViewById(R.id.status_padding_view), R.color.color_white).withDefaults();
    }

    @Override
    public String getPageName2() {
        return "search";
    }
}
