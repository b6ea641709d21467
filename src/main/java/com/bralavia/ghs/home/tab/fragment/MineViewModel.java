package com.bralavia.biz.home.fragment;

import android.arch.lifecycle.m;

import com.eastwood.common.mis.b;
import com.bralavia.biz.home.base.BaseIndexViewModel;
import com.bralavia.biz.message.service.MessageService;
import com.bralavia.biz.score.service.MisIndexEntry;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.http.model.UserInfo2;

/**
 * Holds the user info, unread count and score shown on the mine page.
 */
public class MineViewModel extends BaseIndexViewModel {
    public m<UserInfo2> userInfo = new m<>();
    public m<Integer> selectedTab = new m<>();
    public m<String> score = new m<>();

    @Override
    public void onShow() {
        super.onShow();
        loadUserInfo();
        observeScore();
        observeUnreadCount();
    }

    @Override
    public void onLoad() {

    }

    @Override
    protected void onRelease() {

    }

    private void loadUserInfo() {
        // Re-read on every show, so account changes made elsewhere appear when the page returns.
        userInfo.b(AccountManager.getInstance().getUserInfo());
    }

    public void observeUnreadCount() {
        b.b(MessageService.class).addListener(new MessageService.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int count) {
                // The unread message count is published through selectedTab.
                selectedTab.b(count);
            }
        });
    }

    public void observeScore() {
        b.b(MisIndexEntry.class).addListener(new MisIndexEntry.ScoreListener() {
            @Override
            public void onScoreChanged(long value) {
                // Zero and negative scores are dropped, so score keeps its last positive value or
                // stays unset.
                if (value > 0) {
                    score.b(String.valueOf(value));
                }
            }
        });
    }
}
