/*
 * Holds the offer-list filters and loads one page of offers at a time for AllEmploysActivity.
 * Filters are string keys kept in selectedFilters, grouped so that only one job-type key and one
 * salary-order key stay active. The area codes are public fields that the activity sets directly.
 * loadOffers sends the page, the keys and the codes to ActivitiesRepository and posts the result
 * to offerListLiveData, which the activity observes.
 */
package com.bralavia.biz.employ;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.miretor.btl.state.LoadingIndicator;
import com.miretor.stl.http.call.HttpCall;
import com.miretor.stl.http.exception.HttpException;
import com.bralavia.biz.employ.data.ActivitiesRepository;
import com.bralavia.biz.employ.data.model.OfferFilterMenu;
import com.bralavia.biz.employ.data.model.OfferListResult;
import com.bralavia.component.http.BizHttpCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

import java.util.ArrayList;
import java.util.List;

public class AllEmploysViewModel extends BizViewModel {

    /**
     * Keys of the job-type group; each is also the value of a job-type menu option and is sent as
     * a filter.
     */
    public static final String PLACE_ALL = "placeAll";
    public static final String FULL_TIME = "fullTime";
    public static final String PRACTICE = "practice";
    public static final String PART_TIME = "partTime";

    // 薪资
    public static final String SALARY_ASC = "salary_asc"; // 升
    public static final String SALARY_DESC = "salary_des"; // 降

    /**
     * Key that belongs to neither group; it is added once and kept while the city picker sets the
     * codes.
     */
    public static final String AREA = "area";


    private ActivitiesRepository repository = new ActivitiesRepository();

    public MutableLiveData<OfferListResult> offerListLiveData = new MutableLiveData<>();

    /**
     * Active filter keys in the order they were last selected, passed as they are to the
     * repository.
     */
    private List<String> selectedFilters = new ArrayList<>();
    private List<String> placeFilterKeys = new ArrayList<>();
    private List<String> salaryFilterKeys = new ArrayList<>();
    public String provinceCode;
    public String cityCode;
    public String districtCode;

    @Override
    public void init() {
        // Runs before the group lists are filled, so both keys go through the plain
        // remove-then-add branch of selectFilter, giving [placeAll, salary_des].
        selectFilter(PLACE_ALL);
        selectFilter(SALARY_DESC);

        initPlaceFilters();
        initSalaryFilters();
    }

    @Override
    protected void destroy() {

    }

    // 同组筛选项互斥，选中新项时移除同组旧项
    public void selectFilter(String key) {
        // Example: with [placeAll, salary_des], selecting fullTime removes every job-type key and
        // appends the new one, giving [salary_des, fullTime]; a key in neither group, such as
        // area, is removed and re-added so it appears only once.
        if (isPlaceFilter(key)) {
            selectedFilters.removeAll(placeFilterKeys);
        } else if (isSalaryFilter(key)) {
            selectedFilters.removeAll(salaryFilterKeys);
        } else {
            selectedFilters.remove(key);
        }
        selectedFilters.add(key);
    }

    /**
     * Linear equals search over the job-type keys; a null key never matches.
     */
    private boolean isPlaceFilter(String key) {
        for (String item : placeFilterKeys) {
            if (item.equals(key)) {
                return true;
            }
        }

        return false;
    }

    private boolean isSalaryFilter(String key) {
        for (String item : salaryFilterKeys) {
            if (item.equals(key)) {
                return true;
            }
        }

        return false;
    }

    private void initPlaceFilters() {
        placeFilterKeys.add(PLACE_ALL);
        placeFilterKeys.add(FULL_TIME);
        placeFilterKeys.add(PRACTICE);
        placeFilterKeys.add(PART_TIME);
    }

    private void initSalaryFilters() {
        salaryFilterKeys.add(SALARY_DESC);
        salaryFilterKeys.add(SALARY_ASC);
    }

    /**
     * The option order fixes the popup positions: 0 placeAll, 1 fullTime, 2 practice, 3 partTime.
     * The activity maps a tapped position back through this order.
     */
    public OfferFilterMenu createOfferMenu(int selectedIndex) {
        OfferFilterMenu menu = new OfferFilterMenu();
        menu.selectedIndex = selectedIndex;
        ArrayList<OfferFilterMenu.FilterOption> options = new ArrayList<>();
        options.add(new OfferFilterMenu.FilterOption("不限", PLACE_ALL));
        options.add(new OfferFilterMenu.FilterOption("全职", FULL_TIME));
        options.add(new OfferFilterMenu.FilterOption("实习", PRACTICE));
        options.add(new OfferFilterMenu.FilterOption("兼职", PART_TIME));
        menu.options = options;

        return menu;
    }

    /**
     * Position 0 is salary descending and position 1 is salary ascending.
     */
    public OfferFilterMenu createSalaryMenu(int selectedIndex) {
        OfferFilterMenu menu = new OfferFilterMenu();
        menu.selectedIndex = selectedIndex;
        ArrayList<OfferFilterMenu.FilterOption> options = new ArrayList<>();
        options.add(new OfferFilterMenu.FilterOption("薪资从高到低", SALARY_DESC));
        options.add(new OfferFilterMenu.FilterOption("薪资从低到高", SALARY_ASC));
        menu.options = options;

        return menu;
    }

    /**
     * page is final because the callback methods read it to tell a first-page load from a
     * load-more. The result is cast to OfferListResult and posted even when it is null, which the
     * activity shows as empty.
     */
    public void loadOffers(final int page) {
        repository.fetchOffers(page, selectedFilters, provinceCode, cityCode, districtCode, new BizHttpCallback(viewState) {
            @Override
            protected void onResult(@Nullable Object data) {
                setOffers((OfferListResult) data);
            }

            protected void setOffers(@Nullable OfferListResult result) {
                offerListLiveData.setValue(result);
            }

            @Override
            protected boolean onBizError(int code, BizResponse response) {
                // On a business error here, and on a network failure below, refreshResult is set
                // to true only when page 1 was requested, and to false for later pages.
                viewState.loadingState.refreshResult.setValue(page == 1);
                return false;
            }

            @Override
            public void onFailure(@NonNull HttpCall httpCall, @NonNull HttpException ex) {
                super.onFailure(httpCall, ex);

                viewState.loadingState.refreshResult.setValue(page == 1);
            }

            @Override
            protected LoadingIndicator getLoadingIndicator() {
                return null;
            }

            @Override
            protected boolean shouldShowLoading() {
                return false;
            }
        });
    }

}
