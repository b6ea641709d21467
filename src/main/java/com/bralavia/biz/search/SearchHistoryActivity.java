/*
 * Screen where the user types a search keyword or picks a saved one, then opens
 * SearchResultActivity. The layout views are bound first, and initView then wires the listeners
 * and the adapter to them. The search button, the keyboard search action and a tap on a history
 * item all go through openSearchResult. That method saves new keywords to SearchHistoryStore and
 * passes the keyword and tab index on as Intent extras. onResume reloads the saved list on every
 * return, and the delete button clears the store, the adapter and the visible container together.
 */
package com.bralavia.biz.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.btl.page.PageReleasable;
import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.biz.search.adapter.SearchHistoryAdapter;
import com.bralavia.biz.search.store.SearchHistoryStore;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.view.SimpleTextWatcher;

import java.util.List;

public class SearchHistoryActivity extends BizActivity<SearchHistoryViewModel> {

    private EditText searchInput;
    private ShapeButton searchButton;
    private View deleteHistoryButton;
    private ListView historyList;
    private View historyContainer;
    private View backButton;

    private SearchHistoryAdapter historyAdapter;
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_history;
    }

    @Override
    protected void parseArguments(@NonNull Bundle bundle) {
        super.parseArguments(bundle);
        // Optional keyword passed in under "key"; initView uses it to prefill the input box.
        keyword = bundle.getString("key");
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindView(View view) {
        backButton = findViewById(R.id.toolbar_back);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (ShapeButton) findViewById(R.id.btn_search);
        deleteHistoryButton = findViewById(R.id.ib_delete_history);
        historyList = (ListView) findViewById(R.id.list_search_history);
        historyContainer = findViewById(R.id.rl_search_history);

    }

    @Override
    public void initView(View view, Bundle bundle) {
        setTitle("搜索历史");
        resetTitle();

        // onPostCreate hides the keyboard again for this same input.
        KeyboardUtil.showKeyboard(getActivity(), searchInput);

        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        deleteHistoryButton.setOnClickListener(clickListener);

        historyAdapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);


        // Keeps the search button enabled only while the trimmed text has at least one character,
        // so "  " disables it and " a" enables it.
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
                    // Whitespace-only input counts as empty here, but a non-empty entry is passed
                    // on untrimmed.
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        ToastUtil.show("请输入搜索关键字");
                    } else {
                        // Typed searches pass true so the keyword is saved to history.
                        openSearchResult(searchInput.getText().toString(), true);
                    }
                    return true;
                }
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picked history entries pass false, so they are not added to the store again.
                openSearchResult((String) historyAdapter.getItem(position), false);
            }
        });
        // Sets the button state directly as well as the text, so a passed keyword such as "java"
        // shows as searchable. setSelection(4) puts the cursor after its last character.
        if (StringUtil.isNotEmpty(keyword)) {
            searchButton.setEnabled(true);
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
    }

    /**
     * One listener is shared by all three buttons, and it tells them apart by comparing the view
     * with the bound fields.
     */
    OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view == backButton) {
                finish();
            } else if (view == searchButton) {
                // Only a truly empty string shows the toast here, so whitespace-only text is still
                // searched and saved.
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    openSearchResult(searchInput.getText().toString(), true);
                } else {
                    ToastUtil.show("请输入搜索关键字");
                }
            } else if (view == deleteHistoryButton) {
                // Clears the stored history, hides the list's container and empties the adapter,
                // so the screen matches the store without reloading it.
                SearchHistoryStore.clearHistory(getContext());
                historyContainer.setVisibility(View.GONE);
                historyAdapter.clearData();
            }
        }
    };

    /**
     * Hides the keyboard and saves a non-empty key only when updateHistory is true. It then starts
     * SearchResultActivity with the "key" and "tabIndex" extras that its parseArguments reads.
     */
    private void openSearchResult(String key, boolean updateHistory) {
        KeyboardUtil.hideKeyboard(this, searchInput);
        if (updateHistory && StringUtil.isNotEmpty(key)) {
            SearchHistoryStore.addHistory(getContext(), key);
        }
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("key", key);
        // The tab index comes from this screen's own arguments and defaults to 0, so the result
        // page opens on the tab the caller chose.
        intent.putExtra("tabIndex", getViewModel().getTabIndex());
        startActivity(intent);
    }

    private void showHistory(List<String> histories) {
        // A null or empty list hides the whole history block instead of showing an empty list.
        if (histories == null || histories.size() == 0) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            historyAdapter.setData(histories);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        KeyboardUtil.hideKeyboard(this, searchInput);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so keywords saved on the result page appear when the user comes
        // back.
        showHistory(SearchHistoryStore.getHistory(getContext()));
    }


    @Override
    protected PageReleasable createPageHelper() {
        return pageHelperBuilder().statusBar(findViewById(R.id.status_padding_view), R.color.color_white).build();
    }
}
