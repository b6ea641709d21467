/*
 * Builds and drives HomeActivity's five bottom tabs, keyed "0" to "4", on a HomeTabLayout. The
 * constructor registers itself on the given lifecycle and runs setupTabs, which configures the
 * layout, adds each tab with its title, icon and fragment, attaches the adapter and selects tab 0.
 * HomeActivity then calls selectTab, isOnCurrentTab, selectCurrentTab and getCurrentFragment to
 * switch pages and handle the back key.
 */
package com.bralavia.biz.home;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.e;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.miretor.stl.util.UICompatUtils;
import com.bralavia.biz.home.fragment.ConsultFragment;
import com.bralavia.biz.home.fragment.EmployFragment;
import com.bralavia.biz.home.fragment.HomeIndexFragment;
import com.bralavia.biz.home.fragment.MineFragment;
import com.bralavia.biz.home.fragment.PromoteFragment;
import com.bralavia.biz.home.view.HomeTabLayout;
import com.bralavia.biz.home.view.Tab;
import com.bralavia.biz.home.view.TabItem;
import com.bralavia.component.util.AppContext;

import java.util.List;

public class HomeTabManager implements e, HomeTabLayout.TabInterceptor, HomeTabLayout.TabChangeListener {

    /**
     * Passed unchanged to every TabItem builder in addTabItem.
     */
    private static final int[] tabIndexes = {0, 2, 0, 4};

    private FragmentActivity activity;
    private HomeTabLayout tabLayout;
    private AnimationSet tabAnimation;

    /**
     * Never reassigned here, so it always names tab 0; setupTabs, isOnCurrentTab and
     * selectCurrentTab all rely on that.
     */
    private int currentTab = 0;

    public HomeTabManager(FragmentActivity activity, HomeTabLayout tabLayout, Lifecycle lifecycle) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        lifecycle.a(this);
        setupTabs();
    }

    /**
     * When the list read from the activity holds exactly five fragments, the one at the same index
     * is reused instead of creating a second instance; otherwise a new fragment is made. Indexes
     * outside 0 to 4 return null.
     */
    private Fragment createFragment(int index) {
        Fragment fragment = null;
        List<Fragment> fragmentList = activity.h().g();
        boolean isNewInstance = (fragmentList != null) && (fragmentList.size() == 5);
        switch (index) {
            case 0:
                fragment = isNewInstance ? fragmentList.get(index) : new HomeIndexFragment();
                break;
            case 1:
                fragment = isNewInstance ? fragmentList.get(index) : new PromoteFragment();
                break;
            case 2:
                fragment = isNewInstance ? fragmentList.get(index) : new ConsultFragment();
                break;
            case 3:
                fragment = isNewInstance ? fragmentList.get(index) : new EmployFragment();
                break;
            case 4:
                fragment = isNewInstance ? fragmentList.get(index) : new MineFragment();
                break;
            default:

                break;
        }
        return fragment;
    }

    /**
     * Tabs are registered under their index as a string, so tab 3 has key "3"; selectTab must use
     * the same key form.
     */
    private String tabKey(int index) {
        return String.valueOf(index);
    }

    public void selectTab(int index) {
        tabLayout.setCurrentTab(tabKey(index));
    }

    public void setTabShown(int index, boolean show) {
        tabLayout.setTabSelected(tabKey(index), show);
    }

    /**
     * Compares the layout's position with currentTab (0), so it is false on any tab other than the
     * first.
     */
    public boolean isOnCurrentTab() {
        return tabLayout.getCurrentTabPosition() == currentTab;
    }

    /**
     * Uses the position overload of setCurrentTab rather than a string key.
     */
    public void selectCurrentTab() {
        tabLayout.setCurrentTab(currentTab);
    }

    public Fragment getCurrentFragment() {
        return tabLayout.getCurrentPage();
    }

    /**
     * The layout is configured before tabs are added, and the first tab is selected only after the
     * adapter is attached.
     */
    private void setupTabs() {
        tabLayout
                .setSlideEnabled(false)
                .setTabHeight(false, activity.getResources().getDimensionPixelOffset(R.dimen.main_tab_height))
                .setTabBackground(R.drawable.index_tab_bg)
                .setTabInterceptor(this)
                .addTabChangeListener(this);
        addTabs();
        tabLayout.setCurrentTab(currentTab);
        initTabAnimation();
    }

    private void addTabs() {
        addTab(0, UICompatUtils.getString(AppContext.getContext(), R.string.home_tab_01), R.drawable.selector_tab_home);
        addTab(1, UICompatUtils.getString(AppContext.getContext(), R.string.home_tab_02), R.drawable.selector_tab_study);
        addTab(2, UICompatUtils.getString(AppContext.getContext(), R.string.home_tab_03), R.drawable.selector_tab_advisory);
        addTab(3, UICompatUtils.getString(AppContext.getContext(), R.string.home_tab_04), R.drawable.selector_tab_job);
        addTab(4, UICompatUtils.getString(AppContext.getContext(), R.string.home_tab_05), R.drawable.selector_tab_me);
        // Attached once, after all five tabs are added, so the adapter sees every page.
        tabLayout.setupAdapter(activity.h());
    }

    private void addTab(int index, String title, int iconRes) {
        final int textColor = android.support.v4.content.b.c(activity, R.color.color_09);
        final int selectedColor = android.support.v4.content.b.c(activity, R.color.color_01);
        Drawable drawable = android.support.v4.content.b.a(activity, iconRes);
        // The same value is used for width and height, so every icon is square.
        int iconSize = 25;

        addTabItem(index, title, textColor, selectedColor, drawable, iconSize, iconSize, createFragment(index));
    }


    /**
     * Every tab shares title size 10 and the same tabIndexes array; the fragment is registered
     * under the string key of index.
     */
    private void addTabItem(int index, String title, int textColor, int selectedColor, Drawable drawable, int iconWidth, int iconHeight, Fragment fragment) {

        TabItem.Builder builder = new TabItem.Builder(activity.getApplicationContext())
                .setTitle(title)
                .setTitleSize(10)
                .setTextColor(textColor)
                .setSelectedTextColor(selectedColor)
                .setIcon(drawable)
                .setIconWidth(iconWidth)
                .setIconHeight(iconHeight)
                .setTabIndexes(tabIndexes);
        tabLayout.addTab(tabKey(index), builder.build(), fragment);
    }


    /**
     * Returns false for every position, whatever the next tab is.
     */
    @Override
    public boolean onIntercept(int position, Tab nextTab) {
        return false;
    }

    @Override
    public void onTabClicked(int position, Tab nextTab) {
    }

    @Override
    public void onTabSelected(int position, Tab nextTab) {
    }

    @Override
    public void onTabUnselected(int position, Tab lastTab) {
    }

    @Override
    public void onTabReselected(int position, Tab currentTab) {
    }

    /**
     * Built once and reused: scales the view from 70% to full size around its centre over 100 ms.
     */
    private void initTabAnimation() {
        tabAnimation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1f, Animation.RELATIVE_TO_SELF,
                .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(100);
        tabAnimation.addAnimation(scaleAnimation);
    }

    /**
     * A null view is skipped.
     */
    private void playTabAnimation(View view) {
        if (view == null) {
            return;
        }
        view.startAnimation(tabAnimation);
    }
}
