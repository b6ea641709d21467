/*
 * Shows the user's coupons in three swipeable tabs, one list fragment per coupon status. The
 * course id and current coupon id from the route arguments are stored in readArguments and passed
 * unchanged to every tab's fragment when the pager creates it.
 */
package com.bralavia.ghs.wallet;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miretor.stl.ui.widget.CustomViewPager;
import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.mine.R;
import com.bralavia.ghs.wallet.fragment.CouponListFragment;

/**
 * 优惠券: one CouponListFragment per status tab.
 */
public class CouponActivity extends BaseActivity<BizViewModel> {

    /**
     * TITLES and STATUSES are parallel by index: position 1 shows the second title and loads
     * status USED. getCount reads STATUSES while getPageTitle indexes TITLES, so both arrays must
     * keep the same length.
     */
    private static final String[] TITLES = {"可使用", "已使用", "已过期"};
    private static final String[] STATUSES = {"ENABLED", "USED", "OVERDUE"};

    private String courseId;
    private String couponId;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // If either extra is missing, Bundle.getString leaves that field null, and the null is
        // passed on to each tab as it is.
        courseId = arguments.getString("courseid");
        couponId = arguments.getString("couponid");
    }

    @Override
    public void bindView(View rootView) {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitle("优惠券");
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment is built for each position with that position's status, and the
                // same course and coupon ids go to all three.
                return CouponListFragment.newInstance(courseId, null, couponId, STATUSES[position]);
            }

            @Override
            public int getCount() {
                return STATUSES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // The limit equals the tab count, so every tab's page is kept once created instead of
        // being destroyed when it goes off screen.
        viewPager.setOffscreenPageLimit(STATUSES.length);
    }

    @Override
    public String getPageName2() {
        return "wallet";
    }
}
