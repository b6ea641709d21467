/*
 * Course listing screen with institution, category and province filters over a paged
 * pull-to-refresh list backed by AllCourseViewModel. The view model's course LiveData drives the
 * screen: its first result lazily builds the three picker popups, and every result goes through
 * loadPagedList, which tracks the page to load next and toggles the empty view. Picking a filter
 * writes the chosen id into the view model and restarts the list with autoRefresh. Location access
 * is checked at start. A location_success bus event or a return from system settings can then fill
 * in the province filter.
 */
package com.bralavia.ghs.course;

import com.eastwood.common.mis.MisService;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.location.LocationManager2;
import com.bralavia.component.location.address.AddressInfo;
import com.bralavia.component.page.PageLoader;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.page.menu.MenuItemAdapter;
import com.bralavia.component.page.menu.MenuPopupFactory;
import com.bralavia.component.page.permission.PermissionHelper;
import com.bralavia.component.page.permission.PermissionList;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.dialog.LocationPermissionDialog;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.course.adapter.CourseListAdapter;
import com.bralavia.ghs.course.data.model.CourseListInfo;
import com.bralavia.ghs.course.data.model.IdNameItem;
import com.bralavia.ghs.course.data.model.ProvinceItem;
import com.bralavia.ghs.course.page.CourseBasePage;
import com.bralavia.ghs.course.view.pick.CategoryPickPopup;
import com.bralavia.ghs.global.data.Category;
import com.bralavia.ghs.global.data.CategoryProvider;
import com.bralavia.ghs.global.data.SubCategory;
import com.bralavia.ghs.global.data.TopCategory;
import com.bralavia.ghs.home.R;
import com.bralavia.view.adapter.DataSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部课程
 **/

public class AllCourseActivity extends CourseBasePage<AllCourseViewModel> {
    /**
     * Request code for the system location settings screen opened from the banner.
     * onActivityResult compares against this.requestCode because its parameter of the same name
     * shadows this field.
     */
    private final int requestCode = 1105;

    private LinearLayout institutionLayout;
    private TextView institutionText;
    private LinearLayout categoryLayout;
    private TextView categoryText;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View locationLayout;
    private TextView areaText;
    private View locationPermissionView;
    private View emptyView;

    private CourseListAdapter courseAdapter;

    private PopupWindow institutionPopup;
    private PopupWindow categoryPopup;
    private PopupWindow areaPopup;
    private MenuItemAdapter areaPicker;
    private MenuItemAdapter institutionPicker;

    /**
     * Page requested by the next load-more; reset to 1 on refresh and otherwise changed only by
     * PageLoader's onPageNumberChanged.
     */
    private int pageIndex = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_course;
    }

    @Override
    public void bindView(View view) {
        institutionLayout = findViewById(R.id.ll_choose_institution);
        institutionText = findViewById(R.id.tv_institution);
        categoryLayout = findViewById(R.id.lyt_course_category);
        categoryText = findViewById(R.id.tv_course_category);
        refreshLayout = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.recycle_view);
        locationLayout = findViewById(R.id.ll_choose_location);
        areaText = findViewById(R.id.tv_area);
        locationPermissionView = findViewById(R.id.view_location_permission);
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitle("所有课程");
        institutionLayout.setOnClickListener(clickListener);
        categoryLayout.setOnClickListener(clickListener);
        locationLayout.setOnClickListener(clickListener);

        courseAdapter = new CourseListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(courseAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) { // refresh
                // A refresh always restarts at page 1, while load-more reuses whatever page
                // PageLoader last reported.
                pageIndex = 1;
                getViewModel().loadCourses(pageIndex);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getViewModel().loadCourses(pageIndex);
            }
        });

        // These adapters are handed to MenuPopupFactory when the popups are built on the first
        // course result. The click listener gives them the current selection index before each
        // popup shows.
        areaPicker = new MenuItemAdapter(this);
        institutionPicker = new MenuItemAdapter(this);

        // The first load goes through the refresh layout rather than a direct view model call, so
        // it resets pageIndex the same way a user pull does.
        refreshLayout.autoRefresh();

        // location
        if (!PermissionHelper.getSharedInstance().hasPermissions(getContext(), PermissionList.LOCATION)
                || !AppUtils.isLocationEnabled(getContext())) {
            // Reached when location permission is missing or the device location service is off.
            // If the in-memory flag location_dialog is set, an inline banner is shown that opens
            // system location settings; otherwise the non-cancelable LocationPermissionDialog is
            // shown.
            if (CacheManager.memoryCache.getBoolean("location_dialog")) {
                locationPermissionView.setVisibility(View.VISIBLE);
                locationPermissionView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The result returns to onActivityResult, which re-initialises location
                        // only if it is now enabled.
                        startActivityForResult(intent, requestCode);
                    }
                });
            } else {
                LocationPermissionDialog dialog = new LocationPermissionDialog();
                dialog.show(AllCourseActivity.this).setCancelable(false);
            }
        }
    }

    @Override
    public void observeViewModel() {
        // 课程数据
        getViewModel().courseListLiveData.observe(this, new Observer<CourseListInfo>() {
            // Each course result first ensures that the three popups exist, then merges the page
            // into the adapter. Popups are built once, so they keep the category tree, province
            // list and institution list available at the first result. Until that result arrives,
            // header clicks have no popup to show.
            @Override
            public void onChanged(CourseListInfo courseListInfo) {
                if (categoryPopup == null) {
                    categoryPopup = CategoryPickPopup.create(getContext(),
                            MisService.getService(CategoryProvider.class).getCategoryTree(), true,
                            new CategoryPickPopup.OnCategoryPickListener() {
                                @Override
                                public void onCategoryPicked(TopCategory topCategory, SubCategory secondCategory, Category category) {
                                    categoryText.setText(topCategory.categoryTitle);
                                    // Shortcut for re-picking the current selection. The effective
                                    // id, meaning the second level when it has an id and otherwise
                                    // the top level, must match categoryId, and the second-level
                                    // id must match subCategoryId. Example: after picking top T1
                                    // with second S1, both ids are S1, so picking T1/S1 again only
                                    // restores the S1 title and skips the reload. An empty top id
                                    // or a null second level always falls through.
                                    if (StringUtil.isNotEmpty(topCategory.categoryId)
                                            && secondCategory != null
                                            && StringUtil.isEqual(StringUtil.isNotEmpty(secondCategory.categoryId)
                                                    ? secondCategory.categoryId : topCategory.categoryId, getViewModel().categoryId)
                                            && StringUtil.isEqual(secondCategory.categoryId, getViewModel().subCategoryId)) {
                                        if (StringUtil.isNotEmpty(secondCategory.categoryId)) {
                                            categoryText.setText(secondCategory.categoryTitle);
                                        }
                                        return;
                                    }

                                    // The top id is stored first and replaced by the second-level
                                    // id when that id is non-empty. subCategoryId is set whenever
                                    // a second level was passed, even one with an empty id.
                                    getViewModel().categoryId = topCategory.categoryId;
                                    if (secondCategory != null) {
                                        if (StringUtil.isNotEmpty(secondCategory.categoryId)) {
                                            getViewModel().categoryId = secondCategory.categoryId;
                                            categoryText.setText(secondCategory.categoryTitle);
                                        }
                                        getViewModel().subCategoryId = secondCategory.categoryId;
                                    }
                                    refreshLayout.autoRefresh();
                                }
                            });
                }

                if (areaPopup == null) {
                    areaPopup = new MenuPopupFactory().createPopup(getContext(),
                            getViewModel().getProvinceItems(), areaPicker,
                            new MenuPopupFactory.OnMenuItemSelectListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parentView, View popView, int position, long rId) {
                                    // Re-selecting the current row is ignored, so no reload
                                    // happens. The index lives in the view model because the click
                                    // listener reads it back before showing this popup. Row 0 is
                                    // the all-provinces entry, which has no provinceId set, so
                                    // choosing it clears the province filter.
                                    if (getViewModel().provinceIndex == position) {
                                        return;
                                    }
                                    getViewModel().provinceIndex = position;
                                    ProvinceItem provinceItem = getViewModel().getProvinceItems().get(position);
                                    getViewModel().locationId = provinceItem.provinceId;
                                    areaText.setText(provinceItem.provinceName);
                                    refreshLayout.autoRefresh();
                                }
                            });
                }

                if (institutionPopup == null) {
                    institutionPopup = new MenuPopupFactory().createPopup(getContext(), getViewModel().getInstitutionItems(), institutionPicker, new MenuPopupFactory.OnMenuItemSelectListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Same pattern as the area popup: an unchanged row is ignored, and row
                            // 0 is the all-institutions entry with no id assigned.
                            if (getViewModel().institutionIndex == position) {
                                return;
                            }

                            getViewModel().institutionIndex = position;
                            IdNameItem item = getViewModel().getInstitutionItems().get(position);
                            getViewModel().institutionId = item.id;
                            institutionText.setText(item.name);
                            refreshLayout.autoRefresh();
                        }
                    });
                }

                loadPagedList(courseListInfo, courseAdapter);
            }
        });

        // 分类标题
        getViewModel().titleLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                // Only a non-empty title replaces the category label; null or empty keeps the
                // current text.
                if (StringUtil.isNotEmpty(title)) {
                    categoryText.setText(title);
                }
            }
        });

        // 地区
        getViewModel().locationLiveData.observe(this, new Observer<AddressInfo>() {
            @Override
            public void onChanged(AddressInfo addressInfo) {
                // Shows the province of the cached location posted by the view model's onCreate;
                // null is ignored.
                if (addressInfo != null) {
                    areaText.setText(addressInfo.getProvince());
                }
            }
        });
    }

    /**
     * Passes the result, the current pageIndex and the adapter to PageLoader, whose callbacks keep
     * pageIndex and the empty view in step.
     */
    private <T> void loadPagedList(PagedList<T> pagedList, DataSet<T> dataSet) {
        PageLoader.loadViewAdapterList(refreshLayout, pageIndex, pagedList, dataSet, new PageLoader.OnRefreshControlListener() {
            @Override
            public void onPageNumberChanged(int pageEnd) {
                // The next onLoadMore requests exactly this page, so the value reported here
                // controls paging.
                pageIndex = pageEnd;
            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                setEmptyVisible(isEmpty);
            }
        });
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public PullRefreshLayout getPullRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Request code 887 re-initialises location unconditionally. A return from settings
     * re-initialises location and hides the banner only when location is now enabled; otherwise
     * the banner stays for another try.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 887) {
            LocationManager2.getInstance().init();
        } else if (requestCode == this.requestCode && AppUtils.isLocationEnabled(getContext())) {
            LocationManager2.getInstance().init();
            locationPermissionView.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this on the main thread. A location_success event with a province code
     * switches the filter to that province, selects its row (0 when it is not in the list),
     * updates the label and reloads. An empty province code leaves the filter unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(ActionEvent actionEvent) {
        if (actionEvent == null) {
            return;
        }

        if (StringUtil.isEqual(actionEvent.action, "location_success")) {
            // 收到成功的消息.
            // 更新定位信息的显示
            if (StringUtil.isEmpty(LocationManager2.getAddress().getProvinceCode())) {
                // 本地缓存地区为空，不显示定位信息
                return;
            }
            getViewModel().locationId = LocationManager2.getAddress().getProvinceCode();
            getViewModel().provinceIndex = getViewModel().findProvinceIndex(LocationManager2.getAddress().getProvinceCode());
            areaText.setText(LocationManager2.getAddress().getProvince());
            refreshLayout.autoRefresh();
        }
    }

    /**
     * One throttled listener serves all three headers and tells them apart by view identity. Each
     * popup shows only after it has been built.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {

        @Override
        public void onThrottledClick(View v) {
            if (v == institutionLayout) {
                institutionPicker.getLayoutRes(getViewModel().institutionIndex);
                if (institutionPopup != null) {
                    institutionPopup.showAsDropDown(institutionLayout);
                }
            } else if (v == categoryLayout) { // 分类
                if (categoryPopup != null) {
                    categoryPopup.showAsDropDown(categoryLayout);
                }
            } else if (v == locationLayout) {
                areaPicker.getLayoutRes(getViewModel().provinceIndex);
                if (areaPopup != null) {
                    areaPopup.showAsDropDown(locationLayout);
                }
            }
        }
    };
}
