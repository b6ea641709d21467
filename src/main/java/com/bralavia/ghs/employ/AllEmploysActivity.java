/*
 * Shows a paged list of jobs under three filter bars: area, job type and salary order. Each filter
 * choice is written into the view model, then refreshLayout.autoRefresh() leads to onRefresh,
 * which resets pageNumber to 1 and calls loadOffers; load-more calls it with the stored
 * pageNumber. Results come back through offerInfoLiveData, where PageLoader fills employAdapter
 * and reports the page number and the empty state. The view model's area ids are shared with the
 * location popup, which reads them when it is built and writes them when a district is picked.
 */
package com.bralavia.ghs.employ;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.location.address.AddressInfo;
import com.bralavia.component.page.PageLoader;
import com.bralavia.component.page.menu.MenuItemAdapter;
import com.bralavia.component.page.menu.MenuPopupFactory;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.dialog.CityPickerPopup;
import com.bralavia.ghs.employ.base.EmployPage;
import com.bralavia.ghs.employ.data.model.JobItem;
import com.bralavia.ghs.employ.data.model.OfferInfo;
import com.bralavia.ghs.employ.data.model.SortFilter;
import com.bralavia.ghs.global.data.City;
import com.bralavia.ghs.global.data.District;
import com.bralavia.ghs.global.data.Province;
import com.bralavia.ghs.global.data.RegionProvider;
import com.bralavia.ghs.home.R;

/**
 * 全部岗位
 */

public class AllEmploysActivity extends EmployPage<AllEmploysViewModel> {
    private LinearLayout locationLayout;
    private LinearLayout offerLayout;
    private LinearLayout salaryLayout;
    private PullRefreshLayout refreshLayout;
    private ListView offerList;

    private TextView areaText;

    private MenuItemAdapter offerPicker;
    /**
     * Stays null until createLocationPopup runs; both places that show or build it check for null
     * first.
     */
    private PopupWindow locationPopup;
    private PopupWindow offerPopup;
    private MenuItemAdapter salaryPicker;
    private PopupWindow salaryPopup;

    private SimpleListAdapter<JobItem> employAdapter;

    /**
     * Both start at 0, the first option of each list, matching the placeAll and salary_des keys
     * the view model selects by default.
     */
    private int selectedOfferIndex = 0;
    private int selectedSalaryIndex = 0;
    /**
     * Page to request: reset to 1 on refresh, and otherwise changed only by PageLoader's
     * onPageNumberChanged callback.
     */
    private int pageNumber = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_offer;
    }

    @Override
    public void bindView(View contentView) {
        locationLayout = findViewById(R.id.ll_choose_location);
        offerLayout = findViewById(R.id.ll_choose_offer);
        salaryLayout = findViewById(R.id.ll_choose_salary);
        refreshLayout = findViewById(R.id.pull_refresh);
        offerList = findViewById(R.id.offer_list);

        areaText = findViewById(R.id.tv_area);
    }

    /**
     * Relies on the views found in bindView; the listeners, the adapter and the popups must all
     * exist before the final autoRefresh starts the first load.
     */
    @Override
    public void initView(View contentView, Bundle bundle) {
        setTitle("全部岗位");

        locationLayout.setOnClickListener(clickListener);
        offerLayout.setOnClickListener(clickListener);
        salaryLayout.setOnClickListener(clickListener);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                getViewModel().loadOffers(pageNumber);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh always starts from the first page, so after any filter change the list
                // reloads from page 1.
                pageNumber = 1;
                getViewModel().loadOffers(pageNumber);
            }
        });

        employAdapter = new SimpleListAdapter<JobItem>(this, R.layout.item_employ) {
            @Override
            protected void convert(final int pos, BaseAdapterHelper helper, final JobItem item) {
                if (item != null) {
                    TextView title = (TextView) helper.getView(R.id.title);
                    // The title is parsed as HTML and shown in bold, and tapping a row opens
                    // item.url through the navigator.
                    title.setText(HtmlUtil.fromHtml(item.title));
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    helper.setText2(R.id.subtitle, item.company);
                    helper.setText2(R.id.salary, item.salary);
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            Navigator.openIfValid(getContext(), item.url);
                        }
                    });
                }
            }
        };
        offerList.setAdapter(employAdapter);

        // 岗位类型
        offerPicker = new MenuItemAdapter(getContext());
        // The option list is built once here with the initial index; later choices only update
        // selectedOfferIndex.
        offerPopup = new MenuPopupFactory().createPopup(this, getViewModel().buildOfferTypeOptions(selectedOfferIndex).items, offerPicker, new MenuPopupFactory.OnMenuItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the current option again returns early, so it neither touches the
                // filters nor reloads.
                if (selectedOfferIndex == position) {
                    return;
                }
                selectedOfferIndex = position;
                // Example: position 2 is the third built option, code KEY_PRACTICE; selectFilter
                // drops the other job-type keys and adds it, then autoRefresh reloads from page 1.
                SortFilter.SortOption sortOption = (SortFilter.SortOption) offerPicker.getItem(position);
                getViewModel().selectFilter(sortOption.code);
                refreshLayout.autoRefresh();
            }
        });

        // 岗位排序
        salaryPicker = new MenuItemAdapter(getContext());
        // Salary order follows the same flow: position 0 maps to KEY_SALARY_DESC and 1 to
        // KEY_SALARY_ASC, and a pick swaps one key for the other in the view model.
        salaryPopup = new MenuPopupFactory().createPopup(this, getViewModel().buildSalaryOptions(selectedSalaryIndex).items, salaryPicker, new MenuPopupFactory.OnMenuItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedSalaryIndex == position) {
                    return;
                }
                selectedSalaryIndex = position;
                SortFilter.SortOption sortOption = (SortFilter.SortOption) salaryPicker.getItem(position);
                getViewModel().selectFilter(sortOption.code);
                refreshLayout.autoRefresh();
            }
        });

        // Starts the first load once all listeners and the adapter are in place.
        refreshLayout.autoRefresh();
    }

    /**
     * One throttled listener serves all three bars and tells them apart by comparing the clicked
     * view.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            if (v == locationLayout) {
                // Built on the first tap if no result has arrived yet, then shown below the area
                // bar.
                if (locationPopup == null) {
                    locationPopup = createLocationPopup();
                }
                locationPopup.showAsDropDown(locationLayout);
            } else if (v == offerLayout) {
                offerPicker.getLayoutRes(selectedOfferIndex);
                offerPopup.showAsDropDown(offerLayout);
            } else if (v == salaryLayout) {
                salaryPicker.getLayoutRes(selectedSalaryIndex);
                salaryPopup.showAsDropDown(salaryLayout);
            }
        }
    };

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().offerInfoLiveData.observe(this, new Observer<OfferInfo>() {
            @Override
            public void onChanged(OfferInfo offerInfo) {
                // The location popup is built once, on the first result (or on the first tap of the
                // area bar before that), from the area ids held at that moment.
                if (locationPopup == null) {
                    locationPopup = createLocationPopup();
                }
                // pageNumber is passed as the page this result belongs to; the callbacks below
                // hand back the new page number and whether the list is empty.
                PageLoader.loadPagedAdapterList(refreshLayout, pageNumber, offerInfo, employAdapter, new PageLoader.OnRefreshControlListener() {
                    @Override
                    public void onPageNumberChanged(int pageNo) {
                        pageNumber = pageNo;
                    }

                    @Override
                    public void onEmptyStateChanged(boolean isEmpty) {
                        if (isEmpty) {
                            getPageListener().onPageStart();
                        } else {
                            getPageListener().onPageEnd();
                        }
                    }
                });
            }
        });
        getViewModel().locationLiveData.observe(this, new Observer<AddressInfo>() {
            @Override
            public void onChanged(AddressInfo addressInfo) {
                // A null address is ignored, leaving the area text as it was.
                if (addressInfo != null) {
                    areaText.setText(addressInfo.getDistrict());
                }
            }
        });
    }

    /**
     * Opens with the hot provinces from the region provider service and preselects the view
     * model's current area ids, which stay null until location or a pick sets them.
     */
    private PopupWindow createLocationPopup() {
        return CityPickerPopup.createPopup(getContext(), com.eastwood.common.mis.MisService.getService(RegionProvider.class).getHotProvinces(), false, getViewModel().areaProvinceId, getViewModel().areaCityId, getViewModel().areaDistrictId, new CityPickerPopup.PopupCityPickedListener() {
            @Override
            public void onCityPicked(Province province, City city, District district) {
                // Marks area filtering active before storing the picked ids, then shows the
                // district name and reloads from page 1; KEY_AREA is removed before it is added,
                // so repeated picks keep one copy.
                getViewModel().selectFilter(AllEmploysViewModel.KEY_AREA);
                getViewModel().areaProvinceId = province.provinceId;
                getViewModel().areaCityId = city.cityId;
                getViewModel().areaDistrictId = district.districtId;
                areaText.setText(district.districtName);
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public PullRefreshLayout getPullRefreshLayout() {
        return refreshLayout;
    }
}
