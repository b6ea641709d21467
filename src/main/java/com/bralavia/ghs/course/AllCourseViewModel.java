/*
 * Holds the data and filter state for the course list screen: category, institution and province
 * ids, plus the selected picker rows, which the activity reads and writes directly. loadCourses
 * sends the current filters with a page number and posts non-null results to courseListLiveData.
 * The province and institution picker lists are built lazily from the region and organization
 * services, then cached, with an all row at index 0. onCreate seeds the category and institution
 * from screen arguments and the province from the last known location.
 */
package com.bralavia.ghs.course;

import androidx.lifecycle.MutableLiveData;

import com.eastwood.common.mis.MisService;
import com.miretor.btl.common.Toast2;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.location.LocationManager2;
import com.bralavia.component.location.address.AddressInfo;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.base.data.CourseItem;
import com.bralavia.ghs.course.data.CourseApi;
import com.bralavia.ghs.course.data.model.CourseListInfo;
import com.bralavia.ghs.course.data.model.IdNameItem;
import com.bralavia.ghs.course.data.model.ProvinceItem;
import com.bralavia.ghs.global.data.Province;
import com.bralavia.ghs.global.data.RegionProvider;
import com.bralavia.ghs.organization.api.OrganizationApi;
import com.bralavia.ghs.organization.api.OrganizationBrief;

import java.util.ArrayList;
import java.util.List;

public class AllCourseViewModel extends BizViewModel {
    private CourseApi courseDataSource = new CourseApi();

    MutableLiveData<CourseListInfo> courseListLiveData = new MutableLiveData<>();
    /**
     * Last non-empty page received; used only to decide whether the loading indicator shows.
     */
    private List<CourseItem> courses;

    // 分类信息
    MutableLiveData<String> titleLiveData = new MutableLiveData<>(); // 标题
    String categoryId;
    String subCategoryId;

    // 机构信息
    String institutionId;
    private List<IdNameItem> institutionItems; // 机构列表
    /**
     * Selected institution picker row; 0 is the all-institutions row.
     */
    int institutionIndex = 0;

    // 地区信息
    private List<ProvinceItem> provinceItems;
    MutableLiveData<AddressInfo> locationLiveData = new MutableLiveData<>();
    /**
     * Selected province picker row; 0 is the all-provinces row.
     */
    int provinceIndex = 0;
    String locationId;

    @Override
    public void loadData() {
        loadCourses(1);
    }

    /**
     * A cached province code sets both locationId and its picker row, and the address is posted so
     * the activity can show the province name.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        categoryId = getArgs().getString("categoryid");
        institutionId = getArgs().getString("institutionid");

        // 读取上次定位
        if (StringUtil.isNotEmpty(LocationManager2.getAddress().getProvinceCode())) {
            locationId = LocationManager2.getAddress().getProvinceCode();
            provinceIndex = findProvinceIndex(locationId);
            locationLiveData.setValue(LocationManager2.getAddress());
        }
    }

    void loadCourses(int page) {
        courseDataSource.getCourseList(page, categoryId, locationId, institutionId, new BizCallback<CourseListInfo>(getMessageHost()) {
            @Override
            protected void onSuccessData(CourseListInfo o) {
                handleCourseList(o);
            }

            // Every non-null result is posted, even one with an empty list, so the activity can
            // show its empty state. The courses field changes only on a non-empty list.
            protected void handleCourseList(CourseListInfo courseListInfo) {
                if (courseListInfo != null) {
                    if (courseListInfo.list != null && !courseListInfo.list.isEmpty()) {
                        courses = courseListInfo.list;
                    }
                    courseListLiveData.setValue(courseListInfo);
                }
            }

            @Override
            protected boolean isLoadingVisible() {
                // The loading indicator shows only until a non-empty page has arrived; later
                // refreshes and load-more calls run without it.
                return courses == null || courses.isEmpty();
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

    List<ProvinceItem> getProvinceItems() {
        if (provinceItems != null) {
            return provinceItems;
        }

        // A null result is not cached, so the next call asks the provider again. The empty list
        // returned in that case has no all row.
        List<Province> data = MisService.getService(RegionProvider.class).getProvinces();
        if (data == null) {
            return new ArrayList<>();
        }
        provinceItems = new ArrayList<>();
        for (Province tp : data) {
            ProvinceItem hp = new ProvinceItem();
            hp.provinceId = tp.provinceId;
            hp.provinceName = tp.provinceName;
            provinceItems.add(hp);
        }

        // The all-provinces row goes in at index 0 without a provinceId and shifts the provider
        // rows by one: provider [P1, P2] becomes [all, P1, P2].
        ProvinceItem hp = new ProvinceItem();
        hp.provinceName = "全部省份";
        provinceItems.add(0, hp);

        return provinceItems;
    }

    /**
     * Returns the row of the given province id, or 0 (the all row) when the id is empty or not
     * found. With the list above, P2 gives 2.
     */
    int findProvinceIndex(String province) {
        if (StringUtil.isEmpty(province)) {
            return 0;
        }
        List<ProvinceItem> data = getProvinceItems();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (StringUtil.isEqual(province, data.get(i).provinceId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    List<IdNameItem> getInstitutionItems() {
        if (institutionItems != null) {
            return institutionItems;
        }

        // Same caching and null handling as getProvinceItems; row 0 is the all-institutions entry
        // with no id.
        List<OrganizationBrief> data = MisService.getService(OrganizationApi.class).getOrganizations();
        if (data == null) {
            return new ArrayList<>();
        }
        institutionItems = new ArrayList<>();
        for (OrganizationBrief tp : data) {
            IdNameItem hp = new IdNameItem();
            hp.id = tp.id;
            hp.name = tp.name;
            institutionItems.add(hp);
        }

        IdNameItem hp = new IdNameItem();
        hp.name = "全部机构";
        institutionItems.add(0, hp);

        return institutionItems;
    }
}
