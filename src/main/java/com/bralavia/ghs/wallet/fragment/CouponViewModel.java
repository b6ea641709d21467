/*
 * Loads one status tab of coupons from CouponRepository, page by page, and publishes them as
 * LiveData for CouponListFragment. Each getter reads its argument from getArgs on every call, so
 * the refresh key and the request always use the current arguments. showLoading loads page 1 on
 * the first automatic load or when the shared RefreshCache says this tab's key is due. A
 * successful load publishes the page, stamps the refresh time under that key and clears autoLoad.
 * After that, later loads show no placeholder and happen only on refresh.
 */
package com.bralavia.ghs.wallet.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.wallet.data.CouponRepository;
import com.bralavia.ghs.wallet.data.model.CouponItem;

public class CouponViewModel extends BizViewModel {
    private CouponRepository repository;
    /**
     * Package-private so the fragment in the same package can observe this field and refreshSignal
     * and emptyHint directly.
     */
    MutableLiveData<PagedList<CouponItem>> couponList;
    MutableLiveData<Boolean> refreshSignal;
    MutableLiveData<String> emptyHint;

    private RefreshCache refreshCache;

    public CouponViewModel() {
        repository = new CouponRepository();
        couponList = new MutableLiveData<>();
        refreshSignal = new MutableLiveData<>();
        emptyHint = new MutableLiveData<>();
    }

    public String getCourseId() {
        return getArgs().getString("courseId");
    }

    public String getActivityId() {
        return getArgs().getString("activityId");
    }

    public String getCouponStatus() {
        return getArgs().getString("couponStatus");
    }

    /**
     * One refresh time per status tab and course.
     */
    public String getRefreshKey() {
        // For example, couponStatus "USED" with no courseId gives "coupon_USED_null", because Java
        // concatenates null as "null".
        return "coupon_" + getCouponStatus() + "_" + getCourseId();
    }

    public String getSelectCouponId() {
        return getArgs().getString("selectCouponId");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here rather than in the constructor, so showLoading and loadCoupons rely on onCreate
        // having run first.
        refreshCache = RefreshCache.all_tab;
        // The ENABLED tab gets its own empty hint; every other status, null included, gets the
        // generic one.
        if (StringUtil.isEqual("ENABLED", getCouponStatus())) {
            emptyHint.setValue("你还没有优惠券，赶紧去兑换吧");
        }else{
            emptyHint.setValue("居然一点内容都没有");
        }
    }

    @Override
    public void loadData() {
        // Always starts again from page 1, whatever refresh state the tab is in.
        loadCoupons(1);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Loads page 1 while this tab has no data yet (autoLoad), otherwise only when refreshCache
        // reports its refresh key as due, so showing the page again does not refetch every time.
        if (autoLoad || refreshCache.needRefresh(getRefreshKey())) {
            loadCoupons(1);
        }
    }

    void loadCoupons(final int page) {
        // The callback is bound to getMessageHost, so BizCallback can report through that host,
        // including errors it is left to handle.
        repository.load(page,getCourseId(), getActivityId(), getCouponStatus(), new BizCallback<PagedList<CouponItem>>(getMessageHost()) {
            @Override
            protected void onSuccessData(PagedList<CouponItem> obj) {
                onPagedList(obj);
            }

            @Override
            protected boolean interceptError(int errCode, BizResponse bizResult) {
                // Returning false intercepts no error code and leaves every failure to
                // BizCallback's own handling.
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                // A loading toast only during the first automatic load; returning null shows no
                // placeholder.
                return CouponViewModel.this.autoLoad ? Toast2.loading() : null;
            }

            protected void onPagedList(PagedList<CouponItem> data) {
                // The refresh time is stamped and autoLoad cleared only here, on success. After a
                // failed first load, autoLoad stays true, so the next showLoading tries again.
                couponList.setValue(data);
                //变更刷新时间
                refreshCache.updateRefreshTime(CouponViewModel.this.getRefreshKey());
                CouponViewModel.this.autoLoad = false;
            }

            @Override
            protected boolean isLoadingVisible() {
                return CouponViewModel.this.autoLoad;
            }
        });

    }

}
