package com.bralavia.biz.home.fragment;

import android.arch.lifecycle.m;

import com.eastwood.common.mis.b;
import com.bralavia.biz.home.base.BaseTemplateViewModel;
import com.bralavia.biz.message.service.MessageService;
import com.bralavia.component.http.HttpConfig;
import com.bralavia.component.util.RefreshCache;

public class HomeIndexViewModel extends BaseTemplateViewModel {

    public m<Integer> messageCountLiveData = new m<>();

    /**
     * Home loads the cache and page 1 at init. The later onShow finds firstLoad already false and
     * reloads only when needRefresh says so.
     */
    @Override
    public void onInit() {
        super.onInit();
        refreshCache = RefreshCache.home;
        loadCache();
        loadPage(1);
        observeMessageCount();
    }

    /**
     * 重写BaseTemplateViewModel中的onShow()方法，补充了一个observeMessageCount()方法，来设置小红点
     */
    @Override
    public void onShow() {
        super.onShow();
        observeMessageCount();
    }

    @Override
    protected String getRequestUrl() {
        return HttpConfig.BASE_URL + "home/index";
    }

    /**
     * 得到要显示的小红点的数字，并更新给界面
     */
    public void observeMessageCount() {
        b.b(MessageService.class).queryUnreadCount(new MessageService.UnreadCountCallback() {
            @Override
            public void onUnreadCount(int unReadMsgCount) {
                messageCountLiveData.b(unReadMsgCount);
            }
        });
    }
}
