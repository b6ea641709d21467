package com.bralavia.taoke.activities;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.taoke.activities.model.GreatBuyResult;
import com.bralavia.taoke.activities.model.GreatBuyTitle;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.base.api.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all sections in one request and turns them into the grid list. The top image is published
 * alongside.
 */
public class GreatBuyViewModel extends BaseTaokeViewModel {

    MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    MutableLiveData<String> imageLiveData = new MutableLiveData<>();
    MutableLiveData<List<SearchItem>> itemsLiveData = new MutableLiveData<>();
    private List<GreatBuyResult.Section> groups;

    public void loadInitialData() {
        loadData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The built-in page title is used when the "pageTitle" argument is absent.
        titleLiveData.setValue(getArgs().getString("pageTitle", "好货专场"));
        loadData();
    }

    public void loadData() {
        api.getGreatBuyTopic(new BizCallback<GreatBuyResult>(getMessageHost()) {
            @Override
            protected void onSuccessData(GreatBuyResult data) {
                handleResult(data);
            }

            @Override
            protected boolean interceptError(int errorCode, BizResponse response) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                // groups stays null until the first non-null result, so the placeholder and
                // loading view appear only on the first load.
                return GreatBuyViewModel.this.groups == null ? Toast2.loading() : null;
            }

            protected void handleResult(GreatBuyResult result) {
                // A null result leaves the current list and image as they were.
                if (result != null) {
                    imageLiveData.setValue(result.topImage);

                    GreatBuyViewModel.this.groups = result.sections;
                    buildItemList();
                }
            }

            @Override
            protected boolean isLoadingVisible() {
                return GreatBuyViewModel.this.groups == null;
            }
        });

    }

    // Flattens the sections into one list with a title row before each section
    private void buildItemList() {
        // With no sections, nothing is published and the screen keeps its previous state.
        if (groups == null || groups.isEmpty()) {
            return;
        }

        List<SearchItem> itemList = new ArrayList<>();
        for (GreatBuyResult.Section group : groups) {
            // A section without goods is dropped together with its title. For example, sections A
            // (3 goods), B (0) and C (2) give titleA, 3 goods, titleC, 2 goods: 7 rows.
            if (group.items == null || group.items.isEmpty()) {
                continue;
            }

            GreatBuyTitle title = new GreatBuyTitle();
            title.itemType = GreatBuyTitle.TYPE_TITLE;
            title.title = group.title;
            itemList.add(title);

            itemList.addAll(group.items);
        }

        // If every section was empty, this publishes an empty list and the activity shows its
        // empty state.
        itemsLiveData.setValue(itemList);
    }

}
