/*
 * Shows a pull-to-refresh list of job offers that can be narrowed by area, job type and salary
 * order. Taps on the three header bars open a city picker or one of two drop-down popups. Each
 * choice is written into AllEmploysViewModel, through selectFilter or its area code fields, and
 * autoRefresh then reloads from page 1. Each fetched page arrives on offerListLiveData, and
 * showPage hands it to a PageLoadTask together with the shared pageNumber counter, which the task
 * advances for the next load-more. The popups and their adapters are built in initView, so the
 * click handlers depend on initView having run first.
 */
package com.bralavia.biz.employ;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miretor.btl.state.StateEvent;
import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.pullrefresh.PullRefreshLayout;
import com.miretor.stl.ui.pullrefresh.api.RefreshLayout;
import com.miretor.stl.ui.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.miretor.stl.util.LogUtil;
import com.bralavia.biz.employ.adapter.OfferListAdapter;
import com.bralavia.biz.employ.city.CityPicker;
import com.bralavia.biz.employ.city.CityPickerCallback;
import com.bralavia.biz.employ.data.model.OfferFilterMenu;
import com.bralavia.biz.employ.data.model.OfferListResult;
import com.bralavia.biz.global.mis.CityBean;
import com.bralavia.biz.global.mis.DistrictBean;
import com.bralavia.biz.global.mis.ProvinceBean;
import com.bralavia.biz.global.mis.ProvinceDataStore;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.page.PageData;
import com.bralavia.component.page.PageLoadTask;
import com.bralavia.component.page.popup.FilterPopupWindow;
import com.bralavia.view.adapter.CommonAdapter;
import com.bralavia.view.adapter.DataCallback;

public class AllEmploysActivity extends BizActivity<AllEmploysViewModel> {

    private LinearLayout locationLayout;
    private LinearLayout offerLayout;
    private LinearLayout salaryLayout;

    private PopupWindow offerPopup;
    private FilterOptionAdapter offerAdapter;
    /**
     * Row of the job-type popup last chosen; -1 means none, which matches no adapter position, so
     * no row is highlighted.
     */
    private int selectedOfferIndex = -1;

    private PopupWindow salaryPopup;
    private FilterOptionAdapter salaryAdapter;
    /**
     * Same as selectedOfferIndex, for the salary-order popup.
     */
    private int selectedSalaryIndex = -1;

    private PullRefreshLayout refreshLayout;
    private ListView offerList;

    private OfferListAdapter offerListAdapter;

    /**
     * Page the next request asks for. It starts at 1, is reset to 1 on refresh and moves forward
     * only through the page task's onPageAdvance, so a load-more after page 1 is shown asks for
     * page 2.
     */
    private int pageNumber = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_offer;
    }

    @Override
    public void bindView(View root) {
        locationLayout = findViewById(R.id.ll_choose_location);
        offerLayout = findViewById(R.id.ll_choose_offer);
        salaryLayout = findViewById(R.id.ll_choose_salary);
        refreshLayout = findViewById(R.id.pull_refresh);
        offerList = findViewById(R.id.offer_list);
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        setTitle("全部岗位");

        locationLayout.setOnClickListener(clickListener);
        offerLayout.setOnClickListener(clickListener);
        salaryLayout.setOnClickListener(clickListener);

        // Type 0 builds the job-type popup and sets offerAdapter, while any other type builds the
        // salary popup and sets salaryAdapter; clickListener needs both fields before it can open
        // a popup.
        offerPopup = createFilterPopup(0, getViewModel().createOfferMenu(selectedOfferIndex));
        salaryPopup = createFilterPopup(1, getViewModel().createSalaryMenu(selectedSalaryIndex));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the counter as it stands; the counter only moves once a page has been
                // shown.
                getViewModel().loadOffers(pageNumber);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always restarts from the first page, including the autoRefresh that
                // follows each filter change.
                pageNumber = 1;

                getViewModel().loadOffers(pageNumber);
            }
        });

        offerListAdapter = new OfferListAdapter(this);
        offerList.setAdapter(offerListAdapter);

        // Starts the first load through onRefresh, so page 1 is fetched as soon as the screen is
        // set up.
        refreshLayout.autoRefresh();
    }

    @Override
    public void observeViewModel() {
        getViewModel().getViewState().pageState.finishRefresh.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean showLoading) {
                // Null and false are ignored; only true ends the refresh animation.
                if (showLoading != null && showLoading) {
                    refreshLayout.finishRefresh();
                }
            }
        });

        getViewModel().getViewState().pageState.errorEvent.observe(this, new Observer<StateEvent>() {
            @Override
            public void onChanged(@Nullable StateEvent viewState) {
                // Error and empty events both end any pending load-more, passing false as its
                // result.
                refreshLayout.finishLoadMore(false);
            }
        });

        getViewModel().getViewState().pageState.emptyEvent.observe(this, new Observer<StateEvent>() {
            @Override
            public void onChanged(@Nullable StateEvent viewState) {
                refreshLayout.finishLoadMore(false);
            }
        });

        getViewModel().offerListLiveData.observe(this, new Observer<OfferListResult>() {
            @Override
            public void onChanged(@Nullable OfferListResult result) {
                showPage(result, offerListAdapter);
            }
        });
    }

    /**
     * A null page shows the empty state and returns before any task runs, leaving pageNumber
     * unchanged. Otherwise the task gets the items, the page number they were requested for and
     * the hasMore flag. It calls back to advance the counter and to switch between the content and
     * empty views.
     */
    private <T> void showPage(PageData<T> pageData, DataCallback<T> listener) {
        if (pageData == null) {
            getStateView().showEmpty();
            return;
        }

        new PageLoadTask<T>(refreshLayout, listener) {
            @Override
            protected void onPageAdvance() {
                pageNumber = pageNumber + 1;
            }

            @Override
            protected void onSuccess() {
                getStateView().showContent();
            }

            @Override
            protected void onFailure() {
                getStateView().showEmpty();
            }
        }.execute(pageData.items, pageNumber, pageData.hasMore);
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == locationLayout) {
                CityPicker picker = new CityPicker();

                // The picker is filled with the province list from the ProvinceDataStore lookup
                // before its callback is set and it is shown.
                picker.init(getActivity(), com.eastwood.common.mis.b.b(ProvinceDataStore.class).getProvinces());
                picker.setCallback(new CityPickerCallback() {
                    @Override
                    public void onCitySelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // Marks the area filter as active and stores the three codes that the view
                        // model sends with every later request; autoRefresh then reloads page 1
                        // with them.
                        getViewModel().selectFilter(AllEmploysViewModel.AREA);

                        AllEmploysViewModel viewModel = getViewModel();
                        viewModel.provinceCode = province.provinceId;
                        viewModel.cityCode = city.cityId;
                        viewModel.districtCode = district.districtId;

                        refreshLayout.autoRefresh();

                        LogUtil.d("城市选择结果 %s%s %s%s %s%s", province.provinceId, province.provinceName, city.cityId, city.cityName, district.districtId, district.districtName);
                    }

                    @Override
                    public void onCancel() {
                        // do nothing;
                    }
                });

                picker.show(locationLayout);
            } else if (v == offerLayout) {
                // The stored choice is pushed into the adapter just before the popup shows, so its
                // rows draw the last selection highlighted.
                offerAdapter.setSelectedPosition(selectedOfferIndex);
                offerPopup.showAsDropDown(offerLayout);
            } else if (v == salaryLayout) {
                salaryAdapter.setSelectedPosition(selectedSalaryIndex);
                salaryPopup.showAsDropDown(salaryLayout);
            }
        }
    };

    /**
     * Builds a full-screen popup holding a list of menu.options. Type 0 means the job-type menu
     * and any other value means the salary menu. Picking a row stores its index, passes the
     * option's key to selectFilter, reloads from page 1 and closes the popup.
     */
    private PopupWindow createFilterPopup(final int type, final OfferFilterMenu menu) {
        View contentView = getLayoutInflater().inflate(R.layout.menu_list_layout, null, false);
        final PopupWindow popup = new FilterPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_stroke_gray));
        popup.setAnimationStyle(R.style.PopupNoAnim);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });


        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        if (type == 0) {
            offerAdapter = new FilterOptionAdapter(getContext());
            offerAdapter.setData(menu.options);
            listView.setAdapter(offerAdapter);
        } else {
            salaryAdapter = new FilterOptionAdapter(getContext());
            salaryAdapter.setData(menu.options);
            listView.setAdapter(salaryAdapter);
        }

        // The popup fills the screen, so a tap on its content area outside the list rows lands
        // here and closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    selectedOfferIndex = position;
                    // The position indexes the adapter built from menu.options, so it maps back to
                    // the view model's option order; for example, position 1 in the job-type menu
                    // yields the fullTime key.
                    OfferFilterMenu.FilterOption option = (OfferFilterMenu.FilterOption) offerAdapter.getItem(position);
                    getViewModel().selectFilter(option.value);

                    refreshLayout.autoRefresh();
                } else {
                    selectedSalaryIndex = position;
                    OfferFilterMenu.FilterOption option = (OfferFilterMenu.FilterOption) salaryAdapter.getItem(position);
                    getViewModel().selectFilter(option.value);

                    refreshLayout.autoRefresh();
                }

                popup.dismiss();
            }
        });

        return popup;
    }

    /**
     * List adapter for one popup menu that marks a single row as chosen; a selectedPosition of -1
     * marks none.
     */
    public static class FilterOptionAdapter extends CommonAdapter<OfferFilterMenu.FilterOption> {

        private int selectedPosition = -1;

        public FilterOptionAdapter(Context context) {
            super(context, R.layout.menu_item_layout);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public void convert(ViewHolder holder, int position, OfferFilterMenu.FilterOption item) {
            TextView title = (TextView) holder.getView(R.id.textView);
            title.setText(item.label);

            View imageView = holder.getView(R.id.imageView);
            // Both branches set the image visibility and the text colour, so a reused row view
            // never keeps the look of a previously selected row.
            if (position == selectedPosition) {
                imageView.setVisibility(View.VISIBLE);
                title.setTextColor(getContext().getResources().getColor(R.color.color_01));
            } else {
                title.setTextColor(getContext().getResources().getColor(R.color.color_07));
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
