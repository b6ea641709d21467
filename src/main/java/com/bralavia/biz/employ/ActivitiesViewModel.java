/*
 * Picks the page title from the "type" argument and loads pages of activity items for that type
 * from ActivitiesRepository. Both LiveData fields are created in the constructor, so the activity
 * can observe them before initData sets the title or any page arrives.
 */
package com.bralavia.biz.employ;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.page.LoadingStyle;
import com.miretor.stl.util.StringUtils;
import com.bralavia.biz.employ.data.ActivitiesRepository;
import com.bralavia.biz.employ.data.model.ActivityItem;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PageData;

public class ActivitiesViewModel extends BizViewModel {

    public ActivitiesRepository repository;

    public MutableLiveData<String> title;
    public MutableLiveData<PageData<ActivityItem>> activities;

    public ActivitiesViewModel() {
        repository = new ActivitiesRepository();

        title = new MutableLiveData<>();
        activities = new MutableLiveData<>();
    }

    @Override
    public void initData() {
        // Only the exact type "bizVisit" selects the visit title, and any other value gets the
        // other title. For example, a type of "jobFair" takes the else branch.
        if (StringUtils.equals((CharSequence) "bizVisit", (CharSequence) getType())) {
            title.setValue("企业参观");
        } else {
            title.setValue("就业活动");
        }
    }

    @Override
    protected void onClear() {

    }

    public String getType() {
        return getArguments().getString("type");
    }

    public void loadActivities(int page) {
        // The type is read again from the arguments on every load and sent with the page number,
        // so each page request carries the same type that chose the title.
        repository.getActivities(page, getType(), new BizCallback<PageData<ActivityItem>>(pageAction) {
            @Override
            protected void onSuccess(@Nullable PageData<ActivityItem> data) {
                // Each success replaces the LiveData value with just the page that was fetched,
                // and the activity passes it on to loadPage.
                activities.setValue(data);
            }

            @Override
            protected boolean onNetError() {
                return false;
            }

            @Override
            protected boolean onFail(int action, BizResponse response) {
                return false;
            }

            @Override
            protected LoadingStyle getLoadingStyle() {
                return null;
            }
        });
    }

}
