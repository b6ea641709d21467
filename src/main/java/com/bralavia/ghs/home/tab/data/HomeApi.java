/*
 * Wraps the home tab's server calls on top of BaseApi's request: each fetch method names an
 * endpoint, builds its parameters with MapUtil or newParams, and hands its typed BizCallback
 * through, so the answer arrives parsed into this package's model types. downloadGuideImage works
 * differently. It saves a guide image into the shared download folder "1001", and GuideConfig
 * resolves files from that same folder.
 */
package com.bralavia.ghs.home.tab.data;

import android.net.Uri;

import com.miretor.stl.http.callback.SimpleCallback;
import com.miretor.stl.http.request.DownloadRequest;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.HttpRequestFactory;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.MapUtil;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.config.BaseApi;
import com.bralavia.ghs.home.tab.data.model.HomeCourse;
import com.bralavia.ghs.home.tab.data.model.HomeEmploy;
import com.bralavia.ghs.home.tab.data.model.HomeIndex;
import com.bralavia.ghs.home.tab.data.model.PopupInfo;
import com.bralavia.ghs.templete.model.TemplateModel;

import java.io.File;
import java.util.Map;

public class HomeApi extends BaseApi {

    /**
     * Unlike the other fetch methods, the endpoint comes from the caller, and only a page number
     * is added as a parameter.
     */
    public void fetchPage(String url, int page, BizCallback<PagedList<TemplateModel>> callback) {
        request(url, new MapUtil().add("page", page), callback);
    }

    public void fetchIndex(BizCallback<HomeIndex> callback) {
        request("apiHomeIndex", callback);
    }

    /**
     * Starts the download of one of the second floor's images into the folder GuideConfig reads
     * ("1001") and answers the name it is kept under there, its url's last segment; null without a url.
     */
    public String downloadGuideImage(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        // A url whose path ends in /img/guide.png gives the name guide.png, which becomes the
        // cache key and so the file's name in the folder.
        String name = Uri.parse(url).getLastPathSegment();
        ((DownloadRequest) HttpRequestFactory.instance().download(url)
                .withDestination(CacheManager.externalStorage.getDownloadFile("1001"))
                .withCacheKey(name)).execute(new SimpleCallback<File>() {});
        // The empty callback ignores the download's outcome, so the returned name does not mean
        // the file exists yet; GuideConfig's getters check for the file before answering a path.
        return name;
    }

    public void fetchPopup(BizCallback<PopupInfo> callback) {
        // The parameter is sent only when a non-empty value is stored under cache_popup_info;
        // otherwise the request goes with the base params alone.
        String cache = CacheManager.appCache.getString("cache_popup_info");
        Map<String,Object> params = newParams();
        if (StringUtil.isNotEmpty(cache))
            params.put("popupRuleInfo", cache);
        request("apiHomeIndexPopup", params, callback);
    }

    /**
     * Both ids select one wiki tab, category first and catalog inside it; the answer is one page
     * of that tab's articles.
     */
    public void fetchWiki(int page, String categoryId, String catalogId, BizCallback<HomeIndex.WikiList.ContentInfo> callback) {
        request("apiHomeIndexWiki", new MapUtil().add("page", page).add("categoryId", categoryId).add("catalogId", catalogId), callback);
    }

    /**
     * HomeCourseViewModel passes page 1 with an empty categoryId to get the category tabs, while
     * CourseChildViewModel passes a real categoryId.
     */
    public void fetchCourses(int page, String categoryId, BizCallback<HomeCourse> callback) {
        request("apiHomeCourse", new MapUtil().add("page", page).add("categoryId", categoryId), callback);
    }

    public void fetchOffer(BizCallback<HomeEmploy> callback) {
        request("apiHomeOffer", callback);
    }

    /**
     * The answer is a single category's ContentInfo, not a whole HomeEmploy.
     */
    public void fetchOfferEquip(String categoryId, BizCallback<HomeEmploy.WikiList.ContentInfo> callback) {
        request("apiHomeOfferEquip", new MapUtil().add("categoryId", categoryId), callback);
    }


}
