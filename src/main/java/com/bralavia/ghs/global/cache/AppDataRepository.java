/*
 * Fetches the app config, area dictionary, school list and course categories through BaseApi's
 * request, and keeps each one in two cache levels under a fixed key. CacheManager.memoryCache sits
 * in front of the persistent appCache. Each getter reads memory first, then appCache (copying a
 * hit into memory), then falls back to an empty instance. Of the getters, only getAppDefaultInfo
 * also starts a network load on a miss. Area and school loads send the cached version string, and
 * their save methods skip data whose version matches. The remaining methods hand the caller's
 * callback straight to request or HttpRequestFactory.
 */
package com.bralavia.ghs.global.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.miretor.stl.http.callback.TypedCallback;
import com.miretor.stl.http.request.DownloadRequest;
import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.http.HttpRequestFactory;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.MapUtil;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.config.BaseApi;
import com.bralavia.ghs.global.cache.model.AppConfigInfo;
import com.bralavia.ghs.global.cache.model.AreaInfo;
import com.bralavia.ghs.global.cache.model.CourseCategoryInfo;
import com.bralavia.ghs.global.cache.model.VersionInfo;
import com.bralavia.ghs.global.data.City;
import com.bralavia.ghs.global.data.District;
import com.bralavia.ghs.global.data.Poi;
import com.bralavia.ghs.global.data.Province;
import com.bralavia.ghs.global.data.RouteInfo;
import com.bralavia.ghs.global.data.SchoolInfo;
import com.bralavia.ghs.global.data.ServerTime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主程序的基础信息，数据缓存在内存并持久化到本地。
 */
public class AppDataRepository extends BaseApi {

    /**
     * Key under which the AppConfigInfo is stored in both caches.
     */
    private static final String DEFAULT_KEY = "default";
    // 国家地区数据，本地缓存区域数据
    private static final String AREA_DATA_KEY = "area_data";
    /**
     * Key for the province list that getProvinces builds with "全部" entries. It lives only in
     * appCache, and saveAreaInfo deletes it so that it gets rebuilt.
     */
    private static final String AREA_DATA_ALL_KEY = "area_data_all";
    private static final String SCHOOL_DATA_KEY = "school_data";
    private static final String COURSE_CATEGORY_DATA_KEY = "course_category_data";

    /**
     * 动态加载配置信息
     */
    public void loadAppConfig() {
        // On success the response goes through onAppConfig to saveAppDefaultInfo, which writes it
        // to both caches.
        request("apiAppConfigureInfo", new DefaultBizCallback<AppConfigInfo>() {
            @Override
            protected void onSuccessData(AppConfigInfo appConfig) {
                onAppConfig(appConfig);
            }
            protected void onAppConfig(AppConfigInfo appConfig) {
                saveAppDefaultInfo(appConfig);
            }
        });
    }

    /**
     * 加载 国家 省份 城市 区 数据
     */
    public void loadAreaData() {
        // Sends the cached dateVersion. Before any data has been saved, this is the null field of
        // a fresh AreaInfo.
        request("apiAddressDictionary", new MapUtil()
                .add("dateVersion", getAreaInfo().dateVersion), new DefaultBizCallback<AreaInfo>() {
            @Override
            protected void onSuccessData(AreaInfo data) {
                onAreaInfo(data);
            }
            protected void onAreaInfo(AreaInfo areaInfo) {
                saveAreaInfo(areaInfo);
            }
        });
    }

    /**
     * 获取配置信息，依次从内存、本地缓存读取，都没有时从网络加载并返回默认值
     */
    public AppConfigInfo getAppDefaultInfo() {
        AppConfigInfo appDefaultInfo = CacheManager.memoryCache.getValueOfClass(DEFAULT_KEY, AppConfigInfo.class);
        if (appDefaultInfo == null) {
            appDefaultInfo = CacheManager.appCache.getValueOfClass(DEFAULT_KEY, AppConfigInfo.class);
            if (appDefaultInfo != null) {
                CacheManager.memoryCache.put(DEFAULT_KEY, appDefaultInfo);
            }
        }
        // On a full miss the load starts asynchronously, and this call still returns an empty
        // AppConfigInfo whose fields are all null. Calls made after the response has been saved
        // get the real config.
        if (appDefaultInfo == null) {
            loadAppConfig();
            appDefaultInfo = new AppConfigInfo();
        }
        return appDefaultInfo;
    }


    /**
     * 保存配置信息
     *
     * @param appDefaultInfo 基本信息
     */
    public boolean saveAppDefaultInfo(AppConfigInfo appDefaultInfo) {
        // A null config is rejected so that the cached one is not overwritten; the caller gets
        // false.
        if (appDefaultInfo == null) {
            LogUtil.error("UserHelper 警告！appDefaultInfo为空，不允许保存");
            return false;
        }
        CacheManager.memoryCache.put(DEFAULT_KEY, appDefaultInfo);
        CacheManager.appCache.put(DEFAULT_KEY, appDefaultInfo);
        return true;
    }


    /**
     * region ==> 国家地区数据，本地缓存区域数据
     */

    public AreaInfo getAreaInfo() {
        AreaInfo areaInfo = CacheManager.memoryCache.getValueOfClass(AREA_DATA_KEY, AreaInfo.class);
        if (areaInfo == null) {
            areaInfo = CacheManager.appCache.getValueOfClass(AREA_DATA_KEY, AreaInfo.class);
            if (areaInfo != null) {
                CacheManager.memoryCache.put(AREA_DATA_KEY, areaInfo);
            }
        }
        // A miss yields an AreaInfo with a null dateVersion and an empty provinces list; no load
        // is started.
        if (areaInfo == null) {
            areaInfo = new AreaInfo();
        }
        return areaInfo;
    }

    public List<Province> getProvinces() {
        // A cached non-empty derived list is returned directly, without rebuilding it.
        List<Province> cacheArrayList = CacheManager.appCache.getValueOfType(AREA_DATA_ALL_KEY, new TypeReference<ArrayList<Province>>() {
        }.getType());
        if (cacheArrayList != null && !cacheArrayList.isEmpty()) {
            return cacheArrayList;
        }

        // If the source list is null or empty, it is returned as is and nothing is cached.
        ArrayList<Province> provinces = getAreaInfo().provinces;
        if (provinces != null && !provinces.isEmpty()) {
            // Each city gets a "全部" district at index 0 and each province a "全部" city at index 0,
            // with id "all". One allCity and one allDistrict instance are shared by every list. The
            // lists are deep copies, so the cached AreaInfo (getCities / getDistricts) stays as loaded.
            provinces = new ArrayList<>(JSON.parseArray(JSON.toJSONString(provinces), Province.class));
            City allCity = new City();
            allCity.cityName = "全部";
            allCity.cityId = "all";
            District allDistrict = new District();
            allDistrict.districtName = "全部";
            allDistrict.districtId = "all";
            for (Province p : provinces) {
                for (City c : p.city) {
                    c.district.add(0, allDistrict);
                }
                p.city.add(0, allCity);
            }
            // Only appCache holds the derived list, so each later call reads it back from there.
            CacheManager.appCache.put(AREA_DATA_ALL_KEY, provinces);
        }
        return provinces;
    }

    public List<Province> getSimpleProvinces() {
        List<Province> ps = getAreaInfo().provinces;

        // Builds new Province objects that carry only the id and name. For example, a province
        // with ten cities comes back with its city field left at the Province default.
        List<Province> provinces = new ArrayList<>();
        if (ps == null) {
            return provinces;
        }
        for (Province p : ps) {
            Province simpleP = new Province();
            simpleP.provinceId = p.provinceId;
            simpleP.provinceName = p.provinceName;

            provinces.add(simpleP);
        }
        return provinces;
    }

    /**
     * Returns the matching province's own city list from the AreaInfo that getAreaInfo returned,
     * without the "全部" entries. An unknown provinceId, or no area data, gives a new empty list.
     */
    public List<City> getCities(String provinceId) {
        List<Province> provinces = getAreaInfo().provinces;
        if (provinces == null) {
            return new ArrayList<City>();
        }

        List<City> cities = new ArrayList<City>();
        for (Province p : provinces) {
            if (StringUtil.isEqual(provinceId, p.provinceId)) {
                cities = p.city;
                break;
            }
        }
        return cities;
    }

    /**
     * An unknown province or city id gives an empty list. Like getCities, the lists come from
     * getAreaInfo, so they carry no "全部" entries.
     */
    public List<District> getDistricts(String provinceId, String cityId) {
        List<City> cities = getCities(provinceId);

        List<District> districts = new ArrayList<District>();
        for (City c : cities) {
            if (StringUtil.isEqual(cityId, c.cityId)) {
                districts = c.district;
                break;
            }
        }
        return districts;
    }

    /**
     * 保存地区信息
     *
     * @param areaInfo 地区信息
     */
    public boolean saveAreaInfo(AreaInfo areaInfo) {
        if (areaInfo == null) {
            LogUtil.error("areaInfo为空，不允许保存");
            return false;
        }
        // An unchanged version is skipped. For example, with "v1" cached and "v1" received, the
        // method returns false and writes nothing.
        if (areaInfo.dateVersion.equals(getAreaInfo().dateVersion)) {
            LogUtil.info("地区数据版本未变更，不更新本地数据");
            return false;
        }

        CacheManager.memoryCache.put(AREA_DATA_KEY, areaInfo);
        CacheManager.appCache.put(AREA_DATA_KEY, areaInfo);
        // The derived "all" list was built from the old provinces, so it is dropped here; the next
        // getProvinces call rebuilds it from the new data.
        CacheManager.appCache.remove(AREA_DATA_ALL_KEY);
        return true;
    }
    /** endregion ==> 国家地区数据，本地缓存区域数据 */



    /**
     * 获取所有版本信息
     */
    private static final String versionUrl = "https://download.example/mobile/android/app/version/config.json";
    private static final String versionUrlTestEnv = "https://download.example/mobile/android/app/version/config_test.json";
    public void loadVersionInfo(BizCallback<VersionInfo> callback) {
        // Debug builds read the test-environment version file and other builds read the production
        // one. The parsed result goes only to the callback and is not cached.
        String url = AppContext.isDebugMode() ? versionUrlTestEnv : versionUrl;
        HttpRequestFactory.instance().get(url).execute(callback);
    }

    /**
     * The APK is always saved in path under the same fixed file name. The url is the request's tag,
     * so HttpRequestFactory.instance().cancel(url) stops it.
     */
    public void downloadApk(String apkUrl, File path, TypedCallback<File> cb) {
        ((DownloadRequest) HttpRequestFactory.instance().download(apkUrl).withDestination(path).withCacheKey("zgs.apk")).withTag(apkUrl).execute(cb);
    }


    /**
     * Pass-through request; the RouteInfo result is not cached.
     */
    public void loadSpreadInfo(String spreadInfo, BizCallback<RouteInfo> callback) {
        request("apiSpread", new MapUtil().add("spreadInfo", spreadInfo), callback);
    }

    /* 学校列表 */
    public void loadSchoolList() {
        // Sends the cached dataVersion so that saveSchoolInfo can skip a response with the same
        // version.
        request("apiSchoolList", new MapUtil().add("dataVersion", getSchoolInfo().dataVersion), new DefaultBizCallback<SchoolInfo>() {
            @Override
            protected void onSuccessData(SchoolInfo data) {
                onSchoolInfo(data);
            }

            protected void onSchoolInfo(SchoolInfo schoolInfo) {
                saveSchoolInfo(schoolInfo);
            }
        });
    }
    public boolean saveSchoolInfo(SchoolInfo schoolInfo) {
        if (schoolInfo == null) {
            LogUtil.error("schoolInfo为空，不允许保存");
            return false;
        }
        // If the incoming version equals the cached one, neither cache is touched and the method
        // returns false.
        if (schoolInfo.dataVersion.equals(getSchoolInfo().dataVersion)) {
            LogUtil.info("地区数据版本未变更，不更新本地数据");
            return false;
        }

        CacheManager.memoryCache.put(SCHOOL_DATA_KEY, schoolInfo);
        CacheManager.appCache.put(SCHOOL_DATA_KEY, schoolInfo);
        return true;
    }
    public SchoolInfo getSchoolInfo() {
        SchoolInfo schoolInfo = CacheManager.memoryCache.getValueOfClass(SCHOOL_DATA_KEY, SchoolInfo.class);
        if (schoolInfo == null) {
            schoolInfo = CacheManager.appCache.getValueOfClass(SCHOOL_DATA_KEY, SchoolInfo.class);
            if (schoolInfo != null) {
                CacheManager.memoryCache.put(SCHOOL_DATA_KEY, schoolInfo);
            }
        }
        // A miss yields an empty SchoolInfo, and no load is started.
        if (schoolInfo == null) {
            schoolInfo = new SchoolInfo();
        }
        return schoolInfo;
    }

    /* 分类列表 */
    public void loadCourseCategory() {
        // No version is sent, so every successful response overwrites both caches.
        request("apiCourseCategory", new DefaultBizCallback<CourseCategoryInfo>() {
            @Override
            protected void onSuccessData(CourseCategoryInfo data) {
                onCourseCategory(data);
            }

            protected void onCourseCategory(CourseCategoryInfo courseCategoryInfo) {
                saveCourseCategory(courseCategoryInfo);
            }
        });
    }
    /**
     * Unlike the area and school saves, there is no version check; only null is rejected.
     */
    private boolean saveCourseCategory(CourseCategoryInfo courseCategoryInfo) {
        if (courseCategoryInfo == null) {
            LogUtil.error("courseCategoryInfo为空，不允许保存");
            return false;
        }

        CacheManager.memoryCache.put(COURSE_CATEGORY_DATA_KEY, courseCategoryInfo);
        CacheManager.appCache.put(COURSE_CATEGORY_DATA_KEY, courseCategoryInfo);
        return true;
    }
    /**
     * A miss returns an empty instance whose categories is null; no load is started.
     */
    public CourseCategoryInfo getCourseCategory() {
        CourseCategoryInfo courseCategoryInfo = CacheManager.memoryCache.getValueOfClass(COURSE_CATEGORY_DATA_KEY, CourseCategoryInfo.class);
        if (courseCategoryInfo == null) {
            courseCategoryInfo = CacheManager.appCache.getValueOfClass(COURSE_CATEGORY_DATA_KEY, CourseCategoryInfo.class);
            if (courseCategoryInfo != null) {
                CacheManager.memoryCache.put(COURSE_CATEGORY_DATA_KEY, courseCategoryInfo);
            }
        }
        if (courseCategoryInfo == null) {
            courseCategoryInfo = new CourseCategoryInfo();
        }
        return courseCategoryInfo;
    }


    /* 收藏 */
    public void collectItem(String actionType, String id, String bizType, BizCallback<String> callback) {
        // The three values are sent as request parameters and the raw String result goes to the
        // callback.
        request("apiCollectionCollect", new MapUtil().add("id", id).add("actionType", actionType).add("bizType", bizType), callback);
    }

    public void loadInvitationStores(BizCallback<PagedList<Poi>> callback) {
        request("apiInvitationStoreList", callback);
    }

    /**
     * The server time is handed straight to the caller's callback and is never cached.
     */
    public void loadServerTime(BizCallback<ServerTime> ngCallback) {
        request("apiServerTime", ngCallback);
    }
}
