/*
 * Feeds the mine page two LiveData values: the user profile, read once from UserHelper, and the
 * points total as text, pushed by the ScoreListener service.
 */
package com.bralavia.ghs.home.tab.fragment;

import androidx.lifecycle.MutableLiveData;

import com.eastwood.common.mis.MisService;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserProfile;
import com.bralavia.ghs.home.tab.base.BaseIndexViewModel;
import com.bralavia.ghs.score.mis.ScoreListener;

/**
 * Holds the user profile and points shown on the mine page.
 */
public class MineViewModel extends BaseIndexViewModel {
    public MutableLiveData<UserProfile> profile = new MutableLiveData<>();
    public MutableLiveData<String> points = new MutableLiveData<>();

    @Override
    public void showLoading() {
        super.showLoading();
        // Each showLoading call reloads the profile and registers a new score listener.
        loadUserInfo();
        observeScore();
    }

    @Override
    public void loadData() {

    }

    private void loadUserInfo() {
        // setValue publishes synchronously, and LiveData accepts setValue only on the main thread.
        profile.setValue(UserHelper.getInstance().getUserCenter());
    }

    public void observeScore() {
        MisService.getService(ScoreListener.class).setTotalListener(new ScoreListener.TotalListener() {
            @Override
            public void onTotalChanged(long value) {
                // The long total is published as its decimal string, for example 1500 becomes
                // "1500".
                points.setValue(String.valueOf(value));
            }
        });
    }
}
