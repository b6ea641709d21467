/*
 * Loads the server's hot keywords for the search history page as soon as the view model is created
 * and exposes them through LiveData. It also provides the label shortening that the page applies
 * to its chips.
 */
package com.bralavia.taoke.search;

import androidx.lifecycle.MutableLiveData;

import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.search.model.SearchHotkeyResult;

import java.util.List;

public class SearchGoodsHistoryViewModel extends BaseTaokeViewModel {


    /**
     * Despite its name, this holds the server hot keywords from getHotKeys. The activity fills
     * the hot-word area from it.
     */
    MutableLiveData<List<String>> historyWords = new MutableLiveData<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the hot-key request right away; the activity's observer draws chips each time it
        // succeeds.
        loadData();
    }

    @Override
    public void loadData() {
        api.getHotKeys(new DefaultBizCallback<SearchHotkeyResult>(){

            @Override
            protected void onSuccessData(SearchHotkeyResult model) {
                handleResult(model);
            }

            protected void handleResult(SearchHotkeyResult model) {
                // A null response leaves the LiveData unset. A response whose keywords are null is
                // still posted, and the activity's observer ignores it.
                if (model != null) {
                    historyWords.setValue(model.keywords);
                }
            }

        });
    }

    /**
     * *********************************************************************************************
     *
     * 搜索词长度达到15个字符时进行截断处理，只显示前15个字符，后面的使用省略号替代。
     *
     * *********************************************************************************************
     */

    public String formatKeyword(String keyword) {
        if (!StringUtil.isNotEmpty(keyword)) return "";
        // Keywords of 0 to 14 characters pass through unchanged, and one of exactly 15 already
        // gets the ellipsis. For example, a 20-character keyword becomes its first 15 characters
        // plus "...", 18 in all.
        if (keyword.length() < 15) return keyword;
        return keyword.substring(0, 15) + "...";
    }


    public void release() {
    }


}
