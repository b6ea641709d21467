/*
 * Search entry page. The user types a keyword or taps a hot-word or history chip, and startSearch
 * then saves the keyword in SearchHistoryStore and opens SearchGoodsResultActivity with it under
 * EXTRA_KEY. Hot words come from the view model's LiveData and are drawn when they arrive. History
 * chips are rebuilt from the store on every onResume, so keywords saved on the result page show up
 * when the user comes back. Both chip lists shorten their labels through formatKeyword but search
 * with the full word.
 */
package com.bralavia.taoke.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.SearchFlowLayout;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.taoke.R;

import java.util.List;

public class SearchGoodsHistoryActivity extends BaseActivity<SearchGoodsHistoryViewModel> {


    private EditText searchInput;

    private ShapeButton searchButton;

    private TextView clearHistoryView;

    /* 热门搜索词区域 */
    private SearchFlowLayout hotWordsLayout;

    /* 本地历史搜索词区域 */
    private SearchFlowLayout historyWordsLayout;

    /**
     * Containers whose visibility is switched; the flow layouts inside them hold the chip views.
     */
    private View hotWordsArea;

    private View historyWordsArea;


    /**
     * Text to prefill into the search box, read from the launching bundle; may be null.
     */
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_search_history;
    }


    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Uses the result page's EXTRA_KEY constant as the bundle key for the prefill keyword.
        keyword = bundle.getString(SearchGoodsResultActivity.EXTRA_KEY);
    }

    @Override
    public void bindView(View rootView) {
        this.searchInput = (EditText)findViewById(R.id.et_search);
        this.searchButton = (ShapeButton)findViewById(R.id.btn_search);
        this.clearHistoryView = (TextView)findViewById(R.id.clear_local_hot_words);
        this.hotWordsLayout = (SearchFlowLayout)findViewById(R.id.hot_words_float_view);
        this.historyWordsLayout = (SearchFlowLayout)findViewById(R.id.history_words_float_view);
        this.hotWordsArea = findViewById(R.id.hot_words_area);
        this.historyWordsArea = findViewById(R.id.history_words_area);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitle("搜索历史");
        resetPageState();

        // Opens the keyboard on the search box; onPostCreate later calls hideSoftInput on the same
        // field.
        KeyboardUtil.showSoftInput(getActivity(), searchInput);

        // Both views share one throttled listener, which tells them apart by reference in
        // onThrottledClick.
        searchButton.setOnClickListener(backClickListener);
        clearHistoryView.setOnClickListener(backClickListener);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning true consumes it;
                // any other action falls through with false. Empty text shows a toast instead of
                // searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 开始搜索
                    if(TextUtils.isEmpty(searchInput.getText().toString())) {
                        ToastUtil.show("请输入搜索关键字");
                    } else {
                        startSearch(searchInput.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        // Prefills the box with the cursor after the last character; a null or empty keyword
        // leaves the box blank.
        if(StringUtil.isNotEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }

    }

    /**
     * Shared by the keyboard action and every chip: it hides the keyboard, records the keyword and
     * opens the result page with it.
     */
    private void startSearch(String key) {
        KeyboardUtil.hideSoftInput(this, searchInput);
        // Empty keys are not stored, but the result page is still opened with them.
        if(StringUtil.isNotEmpty(key))
            SearchHistoryStore.saveKeyword(getContext(), key);

        Intent intent = new Intent(this, SearchGoodsResultActivity.class);
        intent.putExtra(SearchGoodsResultActivity.EXTRA_KEY, key);
        startActivity(intent);
    }

    @Override
    public void observeViewModel() {
        SearchGoodsHistoryViewModel model = this.getViewModel();
        // Fires after the view model's hot-key request succeeds with a non-null response.
        model.historyWords.observe(this, new Observer<List<String>>() {
            @Override public void onChanged(List<String> words) {
                // A null or empty list returns early and leaves the hot area and any earlier chips
                // as they were.
                if (words == null || words.isEmpty()) {
                    return;
                }
                // 显示热搜词
                hotWordsArea.setVisibility(View.VISIBLE);
                // Clearing first stops repeated emissions from stacking duplicate chips.
                hotWordsLayout.removeAllViews();
                for (int i = 0; i < words.size(); i++) {
                    // Inflated with the flow layout as parent but not attached; it is added
                    // explicitly at the end of the loop.
                    final TextView wordView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_label_tv, hotWordsLayout, false);
                    final String word = words.get(i);
                    // The label is shortened, so a 20-character word shows its first 15 characters
                    // plus an ellipsis, but the click handler searches with the full word.
                    wordView.setText(getViewModel().formatKeyword(word));

                    wordView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            startSearch(word);

                        }
                    });
                    hotWordsLayout.addView(wordView);
                }
            }
        });
    }

    /**
     * Rebuilds the history chips from scratch on each call. A null or empty list hides the whole
     * history area.
     */
    private void showHistory(List<String> words) {
        historyWordsLayout.removeAllViews();
        if(words == null || words.size() == 0){
            historyWordsArea.setVisibility(View.GONE);
        } else {
            historyWordsArea.setVisibility(View.VISIBLE);
            for (int i = 0; i < words.size(); i++) {
                TextView wordView = (TextView) LayoutInflater.from(this).inflate(R.layout.search_label_tv, historyWordsLayout, false);
                final String word = words.get(i);
                wordView.setText(getViewModel().formatKeyword(word));
                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        startSearch(word);
                    }
                });
                historyWordsLayout.addView(wordView);
            }
        }
    }

    private ThrottledClickListener backClickListener = new ThrottledClickListener() {
        @Override public void onThrottledClick(View v) {
            // searchButton closes this page, and clearHistoryView wipes the stored keywords.
            if (v == searchButton) {
                finish();
            } else if (v == clearHistoryView) {
                // 清空搜索历史
                SearchHistoryStore.clearKeywords(getContext());
                // Only the area is hidden; its chips stay in the layout until the next showHistory
                // call clears them.
                historyWordsArea.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Android calls this after onCreate has completed, and it hides the keyboard on
        // searchInput at that point.
        KeyboardUtil.hideSoftInput(this, searchInput);
    }


    @Override
    protected void onResume() {
        // Runs on first display and on every return to this page, so keywords saved by the result
        // page appear when the user navigates back.
        super.onResume();
        // 显示当前设备保留的历史搜索词
        showHistory(SearchHistoryStore.getKeywords(getContext()));
    }

    @Override
    protected ToolbarStyler createLoadingView() {
        return getToolbarStyler()
                .withViewPadding(findViewById(R.id.status_padding_view), R.color.color_white)
                .withDefaults();
    }
    @Override
    public String getPageName2() {
        return "TAOKE";
    }

}
