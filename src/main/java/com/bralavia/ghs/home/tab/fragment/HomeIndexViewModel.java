package com.bralavia.ghs.home.tab.fragment;

import androidx.lifecycle.MutableLiveData;

import com.eastwood.common.mis.MisService;
import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.home.tab.base.BaseTemplateViewModel;
import com.bralavia.ghs.home.tab.data.model.GuideConfig;
import com.bralavia.ghs.home.tab.data.model.HomeIndex;
import com.bralavia.ghs.message.mis.MessageService;

public class HomeIndexViewModel extends BaseTemplateViewModel {

    private static final String GUIDE_CACHE_KEY = "cache_guide_config";

    /**
     * The second-floor banner config, kept from the last index answer; without one the header keeps
     * its plain style.
     */
    public GuideConfig banner;

    public MutableLiveData<Integer> unreadCount = new MutableLiveData<>();
    public MutableLiveData<HomeIndex.WikiList> wikiListData = new MutableLiveData<>();
    public MutableLiveData<GuideConfig> bannerData = new MutableLiveData<>();
    public MutableLiveData<GuideConfig> bannerClickData = new MutableLiveData<>();

    /**
     * The cache and page 1 are loaded by showLoading when the tab is first shown; later shows
     * reload only when needRefresh says so.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        refreshCache = RefreshCache.home;
        banner = CacheManager.appCache.getValueOfClass(GUIDE_CACHE_KEY, GuideConfig.class);
        bannerData.setValue(banner);
    }

    /**
     * 重写BaseTemplateViewModel中的showLoading()方法，补充了一个observeMessageCount()方法，来设置小红点
     */
    @Override
    public void showLoading() {
        super.showLoading();
        observeMessageCount();
    }

    @Override
    protected String cacheKey() {
        return "apiHomeIndex";
    }

    /**
     * apiHomeIndex answers the templates and the wiki sections in one response and has no pages,
     * so every page request fetches the whole index.
     */
    @Override
    protected void loadPage(final int page) {
        repository.fetchIndex(new BizCallback<HomeIndex>(getMessageHost()) {
            @Override
            protected void onSuccessData(HomeIndex data) {
                if (data == null) {
                    return;
                }
                if (data.templateList != null && !data.templateList.isEmpty()) {
                    refreshCache.updateRefreshTime();
                    CacheManager.appCache.put(cacheKey(), data.templateList);
                }
                pagedLiveData.setValue(PagedList.makePagedList(data.templateList, false));
                wikiListData.setValue(data.wikiList);
                keepGuide(data.guideConfig);
            }

            @Override
            public void onFinish(boolean succeed) {
                super.onFinish(succeed);
                getMessageHost().hideLoading();
            }

            @Override
            protected boolean isLoadingVisible() {
                return !hasCachedData;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }
        });
    }

    /**
     * The answer's second floor is kept with its images downloaded beside it, for the header built
     * next time the tab is created; an answer without one takes it away from then on.
     */
    private void keepGuide(GuideConfig guide) {
        if (guide == null) {
            CacheManager.appCache.remove(GUIDE_CACHE_KEY);
            return;
        }
        guide.guideImg = repository.downloadGuideImage(guide.guideImg);
        guide.pageImg = repository.downloadGuideImage(guide.pageImg);
        guide.closeImg = repository.downloadGuideImage(guide.closeImg);
        CacheManager.appCache.put(GUIDE_CACHE_KEY, guide);
    }

    /**
     * Hands the banner to the header for the second-floor page; nothing happens without one.
     */
    public void onBannerClick() {
        if (banner != null) {
            bannerClickData.setValue(banner);
        }
    }

    /**
     * 得到要显示的小红点的数字，并更新给界面
     */
    public void observeMessageCount() {
        MisService.getService(MessageService.class).queryUnreadCount(new MessageService.UnreadCountCallback() {
            @Override
            public void onUnreadCount(int unReadMsgCount) {
                unreadCount.setValue(unReadMsgCount);
            }
        });
    }
}
