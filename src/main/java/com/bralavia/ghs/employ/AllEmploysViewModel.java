/*
 * Holds the job-list filters and the chosen area, sends them with a page number to the repository,
 * and publishes each successful page in offerInfoLiveData. selectedFilters is the key list sent
 * with every request. selectFilter keeps at most one key from the job-type group and one from the
 * salary group, and any other key, such as KEY_AREA, appears once. onCreate seeds the defaults,
 * and also the area when device location has all three codes.
 */
package com.bralavia.ghs.employ;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.miretor.stl.http.exception.HttpException;
import com.miretor.stl.http.request.AbstractRequest;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.location.LocationManager2;
import com.bralavia.component.location.address.AddressInfo;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.employ.data.EmployRepository;
import com.bralavia.ghs.employ.data.model.OfferInfo;
import com.bralavia.ghs.employ.data.model.SortFilter;

import java.util.ArrayList;
import java.util.List;

public class AllEmploysViewModel extends BizViewModel {
    private EmployRepository offerRepository = new EmployRepository();

    public static final String KEY_AREA = "area";

    /**
     * Area ids sent with each request; null until onCreate fills them from location or the
     * activity writes a picked district.
     */
    public String areaProvinceId;
    public String areaCityId;
    public String areaDistrictId;

    public static final String KEY_PLACE_ALL = "placeAll";
    public static final String KEY_FULL_TIME = "fullTime";
    public static final String KEY_PRACTICE = "practice";
    public static final String KEY_PART_TIME = "partTime";

    public static final String KEY_SALARY_DESC = "salary_des";
    public static final String KEY_SALARY_ASC = "salary_asc";

    public MutableLiveData<OfferInfo> offerInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<AddressInfo> locationLiveData = new MutableLiveData<>();

    /**
     * Key groups used by selectFilter to find which keys a new choice replaces; both are empty
     * until onCreate fills them.
     */
    private List<String> selectedFilters = new ArrayList<>();
    private List<String> offerTypeFilters = new ArrayList<>();
    private List<String> salaryFilters = new ArrayList<>();

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate() {
        LocationManager2.getInstance().init();
        // Area filtering is turned on only when the province, city and district codes are all
        // non-empty; otherwise the ids stay null and KEY_AREA is not selected.
        if (StringUtil.isNotEmpty(LocationManager2.getAddress().getProvinceCode()) &&
                StringUtil.isNotEmpty(LocationManager2.getAddress().getCityCode()) &&
                StringUtil.isNotEmpty(LocationManager2.getAddress().getDistrictCode())) {
            // 定位信息就绪
            selectFilter(KEY_AREA);
            areaProvinceId = LocationManager2.getAddress().getProvinceCode();
            areaCityId = LocationManager2.getAddress().getCityCode();
            areaDistrictId = LocationManager2.getAddress().getDistrictCode();

            locationLiveData.setValue(LocationManager2.getAddress());
        }

        // The defaults are selected before the groups are filled, so they take the plain
        // remove-then-add path; with an empty list the result is the same.
        selectFilter(KEY_PLACE_ALL);
        selectFilter(KEY_SALARY_DESC);
        addOfferTypeFilters();
        addSalaryFilters();
    }

    /**
     * Example: with [area, placeAll, salary_des], selecting partTime removes every job-type key
     * and appends it, giving [area, salary_des, partTime]; selecting area again removes and
     * re-appends it, so no key is duplicated.
     */
    public void selectFilter(String filter) {
        if (isOfferTypeFilter(filter)) {
            // 岗位类型
            selectedFilters.removeAll(offerTypeFilters);
        } else if (isSalaryFilter(filter)) {
            // 岗位排序
            selectedFilters.removeAll(salaryFilters);
        } else {
            selectedFilters.remove(filter);
        }
        selectedFilters.add(filter);
    }

    private boolean isOfferTypeFilter(String filter) {
        for (String type : offerTypeFilters) {
            if (type.equals(filter)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSalaryFilter(String filter) {
        for (String key : salaryFilters) {
            if (key.equals(filter)) {
                return true;
            }
        }
        return false;
    }

    private void addOfferTypeFilters() {
        offerTypeFilters.add(KEY_PLACE_ALL);
        offerTypeFilters.add(KEY_FULL_TIME);
        offerTypeFilters.add(KEY_PRACTICE);
        offerTypeFilters.add(KEY_PART_TIME);
    }

    private void addSalaryFilters() {
        salaryFilters.add(KEY_SALARY_DESC);
        salaryFilters.add(KEY_SALARY_ASC);
    }

    /**
     * The option order fixes the popup positions that the activity maps back to codes; selected is
     * stored on the result, but the activity reads only items.
     */
    public SortFilter buildOfferTypeOptions(int selected) {
        SortFilter sortFilter = new SortFilter();
        sortFilter.selected = selected;
        ArrayList<SortFilter.SortOption> arrayList = new ArrayList<>();
        arrayList.add(new SortFilter.SortOption("不限", KEY_PLACE_ALL));
        arrayList.add(new SortFilter.SortOption("全职", KEY_FULL_TIME));
        arrayList.add(new SortFilter.SortOption("实习", KEY_PRACTICE));
        arrayList.add(new SortFilter.SortOption("兼职", KEY_PART_TIME));
        sortFilter.items = arrayList;
        return sortFilter;
    }

    public SortFilter buildSalaryOptions(int selected) {
        SortFilter sortFilter = new SortFilter();
        sortFilter.selected = selected;
        ArrayList<SortFilter.SortOption> arrayList = new ArrayList<>();
        arrayList.add(new SortFilter.SortOption("薪资从高到低", KEY_SALARY_DESC));
        arrayList.add(new SortFilter.SortOption("薪资从低到高", KEY_SALARY_ASC));
        sortFilter.items = arrayList;
        return sortFilter;
    }

    /**
     * Each call sends the filters and area ids held at that moment, so a selectFilter made before
     * a refresh shapes the next request.
     */
    public void loadOffers(final int pageNo) {
        offerRepository.loadJobs(pageNo, selectedFilters, areaProvinceId, areaCityId, areaDistrictId, new BizCallback<OfferInfo>(getMessageHost()) {
            @Override
            protected void onSuccessData(OfferInfo data) {
                submitOffers(data);
            }

            protected void submitOffers(OfferInfo offerInfo) {
                offerInfoLiveData.setValue(offerInfo);
            }

            @Override
            protected boolean interceptError(int code, BizResponse brep) {
                // On a business or HTTP error, progress visibility is set to true for page 1 and
                // to false for later pages.
                AllEmploysViewModel.this.getMessageHost().setProgressVisible(pageNo == 1);
                return false;
            }

            @Override
            public void onError(AbstractRequest request, HttpException e) {
                super.onError(request, e);
                AllEmploysViewModel.this.getMessageHost().setProgressVisible(pageNo == 1);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }
        });
    }
}
