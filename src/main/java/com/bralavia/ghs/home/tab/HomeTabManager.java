/*
 * Builds and drives the four bottom tabs of the home screen on a HomeTabLayout: each tab is added
 * under a tag equal to its index with a label, a selector icon and its fragment, then the layout
 * gets the activity's fragment manager. selectTab goes through the tag string, while
 * isOnDefaultTab and resetToDefaultTab use the int position. The manager registers as a lifecycle
 * observer, tab interceptor and tab listener; its tab callbacks are empty and the interceptor
 * returns false.
 */
package com.bralavia.ghs.home.tab;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.miretor.stl.util.UICompatUtils;
import com.bralavia.component.util.AppContext;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.fragment.CourseFragment;
import com.bralavia.ghs.home.tab.fragment.EmployFragment;
import com.bralavia.ghs.home.tab.fragment.HomeIndexFragment;
import com.bralavia.ghs.home.tab.fragment.MineFragment;
import com.bralavia.ghs.home.tab.view.HomeTabLayout;
import com.bralavia.ghs.home.tab.view.TabItem;
import com.bralavia.ghs.home.tab.view.TabItemView;

import java.util.List;

public class HomeTabManager implements LifecycleObserver, HomeTabLayout.TabInterceptor, HomeTabLayout.TabListener {

    /**
     * Read but never reassigned, so the default tab is always position 0.
     */
    private int currentTab = 0;
    private HomeTabLayout tabLayout;
    private FragmentActivity activity;
    /**
     * tab-选中动画
     */
    private AnimationSet tabAnimationSet;

    /**
     * Passed unchanged as padding to every tab item builder.
     */
    private static final int[] TAB_ORDER = {0, 2, 0, 4};

    /**
     * The constructor configures the layout, adds all tabs and selects tab 0 straight away, so
     * tabLayout must already be bound.
     */
    public HomeTabManager(FragmentActivity activity, HomeTabLayout tabLayout, Lifecycle lifecycle) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        lifecycle.addObserver(this);
        initTabs();
    }

    /**
     * 获取或创建一个Fragment
     */
    private Fragment getOrCreateFragment(int index) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // Exactly four fragments in the manager means the tabs are reused by list position instead
        // of created; any other count creates fresh ones. With four present, index 1 returns
        // fragmentList.get(1) rather than a new CourseFragment.
        boolean isNeedRecover = fragmentList != null && fragmentList.size() == 4;
        Fragment fragment = null;
        // An index outside 0 to 3 matches no case and returns null.
        switch (index) {
            case 0:
                fragment = isNeedRecover ? fragmentList.get(index) : new HomeIndexFragment();
                break;
            case 1:
                fragment = isNeedRecover ? fragmentList.get(index) : new CourseFragment();
                break;
            case 2:
                fragment = isNeedRecover ? fragmentList.get(index) : new EmployFragment();
                break;
            case 3:
                fragment = isNeedRecover ? fragmentList.get(index) : new MineFragment();
                break;
        }
        return fragment;
    }

    /**
     * Tags are the decimal index, for example index 2 becomes "2", matching what buildTab
     * registered.
     */
    private String indexToTag(int index) {
        return String.valueOf(index);
    }

    public void selectTab(int index) {
        tabLayout.setCurrentTab(indexToTag(index));
    }

    /**
     * Same tag lookup as selectTab, but through switchTab with smoothScroll passed on.
     */
    public void selectTabWithAnimation(int index, boolean smoothScroll) {
        tabLayout.switchTab(indexToTag(index), smoothScroll);
    }

    public boolean isOnDefaultTab() {
        return tabLayout.getCurrentTabPosition() == currentTab;
    }

    public void resetToDefaultTab() {
        tabLayout.setCurrentTab(currentTab);
    }

    public Fragment getCurrentFragment() {
        return tabLayout.getCurrentPage();
    }

    private void initTabs() {
        // Tabs do not scroll and take their height from main_tab_height; tabs must be added before
        // the initial setCurrentTab so tab 0 exists.
        tabLayout.setScrollable(false)
                .setTabHeight(false, activity.getResources().getDimensionPixelOffset(R.dimen.main_tab_height))
                .setTabBackground(R.drawable.index_tab_bg)
                .setTabInterceptor((HomeTabLayout.TabInterceptor) this)
                .setTabListener((HomeTabLayout.TabListener) this);
        addTabs();
        tabLayout.setCurrentTab(currentTab);
        initAnimation();
    }

    /**
     * Ids 0 to 3 get the home, study, job and me icons; the third and fourth labels come from
     * home_tab_04 and home_tab_05.
     */
    private void addTabs() {
        addTab(0,
                UICompatUtils.getString(AppContext.getContext(), R.string.home_tab_01),
                R.drawable.selector_tab_home);
        addTab(1, UICompatUtils.getString(
                AppContext.getContext(), R.string.home_tab_02),
                R.drawable.selector_tab_study);
        addTab(2, UICompatUtils.getString(
                AppContext.getContext(), R.string.home_tab_04),
                R.drawable.selector_tab_job);
        addTab(3, UICompatUtils.getString(
                AppContext.getContext(), R.string.home_tab_05),
                R.drawable.selector_tab_me);
        tabLayout.setFragmentManager(activity.getSupportFragmentManager());
    }

    private void addTab(int id, String name, @DrawableRes int iconId) {
        // Every tab gets color_09 as selected and color_01 as unselected text colour and a 25 by
        // 25 icon.
        buildTab(id,
                name,
                ContextCompat.getColor(activity, R.color.color_09),
                ContextCompat.getColor(activity, R.color.color_01),
                ContextCompat.getDrawable(activity, iconId),
                25, 25,
                getOrCreateFragment(id));
    }

    private void buildTab(int id, String tabName, int selectedTextColor, int unSelectedTextColor, Drawable drawable, int width, int height, Fragment fragment) {
        // Built with the application context and text size 10, then added under the index tag with
        // its fragment.
        TabItemView.TabItemBuilder builder = new TabItemView.TabItemBuilder(activity.getApplicationContext())
                .setText(tabName)
                .setTextSize(10.0f)
                .setSelectedColor(selectedTextColor)
                .setUnselectedColor(unSelectedTextColor)
                .setIcon(drawable)
                .setIconWidth(width)
                .setIconHeight(height)
                .setPadding(TAB_ORDER);
        tabLayout.addTab(indexToTag(id), builder.build(), fragment);
    }

    private void initAnimation() {
        tabAnimationSet = new AnimationSet(true);
        // Scales from 70% to full size around the view's centre over 100 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        tabAnimationSet.addAnimation(scaleAnimation);
    }

    private void playAnimation(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }

        view.startAnimation(tabAnimationSet);
    }

    //=============================================================== tab interface

    @Override
    public boolean onTabIntercept(int position, TabItem tabItem) {
        return false;
    }

    @Override
    public void onTabSelected(int i, TabItem tabItem) {

    }

    @Override
    public void onTabUnselected(int position, TabItem tabItem) {

    }

    @Override
    public void onTabReselected(int position, TabItem tabItem) {

    }

    @Override
    public void onTabLongPressed(int position, TabItem tabItem) {

    }

}
