package com.bralavia.biz.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralavia.biz.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar plus pager. Taps are detected on one background image split into equal pieces, one per
 * tab, not on the tab views.
 */
public class HomeTabLayout extends RelativeLayout {
    // Tab -- Fragment 数量是一对一关系
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Same order as tabs: index i in both lists refers to the same page.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    public PieceClickImageView backgroundView;
    public SlideViewPager viewPager;
    public LinearLayout tabContainer;

    private List<TabChangeListener> tabListeners;
    private TabInterceptor interceptor;

    private boolean slideEnabled = true;
    private int currentIndex = 0;

    private PieceClickImageView.OnPieceClickListener pieceClickListener = new PieceClickImageView.OnPieceClickListener() {
        @Override
        public void onPieceClick(View v, int index) {
            // Without an interceptor, a default one that never intercepts is created here.
            if (interceptor == null) {
                interceptor = new TabInterceptor() {
                    @Override
                    public boolean onIntercept(int index, Tab tab) {
                        return false;
                    }

                    @Override
                    public void onTabClicked(int index, Tab tab) {

                    }
                };
            }

            // The index comes from a piece tap or setCurrentTab; an index outside tabs throws
            // here.
            Tab tab = tabs.get(index);
            // onTabClicked runs on every tap, even one that is then intercepted.
            interceptor.onTabClicked(index, tab);
            if (!interceptor.onIntercept(index, tab)) {
                // Reselecting the current tab only notifies listeners; the pager does not move.
                if (currentIndex == index) {
                    if (tabListeners != null && !tabListeners.isEmpty()) {
                        for (TabChangeListener listener : tabListeners) {
                            listener.onTabReselected(index, tab);
                        }
                    }
                } else {
                    // Order: the old tab is deselected and reported unselected, then the pager
                    // moves, then the new tab is selected and reported.
                    setViewSelected(tabs.get(currentIndex).getTabView(), false);
                    if (tabListeners != null && !tabListeners.isEmpty()) {
                        for (TabChangeListener listener : tabListeners) {
                            listener.onTabUnselected(currentIndex, tabs.get(currentIndex));
                        }
                    }

                    // slideEnabled also decides whether the page switch is animated.
                    viewPager.setCurrentItem(index, slideEnabled);

                    setViewSelected(tab.getTabView(), true);
                    if (tabListeners != null && !tabListeners.isEmpty()) {
                        for (TabChangeListener listener : tabListeners) {
                            listener.onTabSelected(index, tab);
                        }
                    }
                }

                // currentIndex changes only when the tap was not intercepted.
                currentIndex = index;
            }
        }
    };

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HomeTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public Fragment getCurrentPage() {
        return fragments.get(getCurrentTabPosition());
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, this, true);
        viewPager = findViewById(R.id.pager_frame);
        backgroundView = findViewById(R.id.iv_tab_background);
        tabContainer = findViewById(R.id.ll_tab_container);
        // All tab selection goes through the background view's piece clicks.
        backgroundView.setOnPieceClickListener(pieceClickListener);
    }

    public HomeTabLayout addTab(Tab tab, Fragment fragment) {
        return addTab(null, tab, fragment);
    }

    public HomeTabLayout addTab(String tag, Tab tab, Fragment fragment) {
        if (tab == null) {
            return this;
        }

        if (tag != null) {
            tab.getTabView().setTag(tag);
        }
        tabs.add(tab);
        // A null fragment is replaced by an empty Fragment, so tabs and fragments stay the same
        // size.
        fragment = fragment == null ? new Fragment() : fragment;
        fragments.add(fragment);
        return this;
    }

    public void setupAdapter(FragmentManager fragmentManager) {
        if (tabs.size() != fragments.size()) {
            throw new RuntimeException("tab count mot match fragment count.");
        }

        // One piece per tab, so the piece index equals the tab index.
        backgroundView.setPieceCount(tabs.size());

        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            // The first tab is marked selected to match the initial currentIndex of 0.
            if (i == 0) {
                setViewSelected(tab.getTabView(), true);
            }

            // Zero width with weight 1 gives equal tab widths, lining the tabs up with the equal
            // background pieces.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            tabContainer.addView(tab.getTabView(), lp);
        }

        viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
        // The limit equals the page count, so every fragment stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    public HomeTabLayout setSlideEnabled(boolean enabled) {
        this.slideEnabled = enabled;
        // Turns off both swiping and animated switching.
        viewPager.setEnableSlide(slideEnabled);
        return this;
    }

    public HomeTabLayout setTabHeight(boolean dp, int height) {
        if (dp) {
            // height is taken as dp when dp is true, otherwise as pixels.
            backgroundView.getLayoutParams().height = ViewUtils.dpToPx(getContext(), height);
        } else {
            backgroundView.getLayoutParams().height = height;
        }
        return this;
    }

    public HomeTabLayout setTabBackgroundColor(int color) {
        backgroundView.setBackgroundColor(color);
        return this;
    }

    public HomeTabLayout setTabBackgroundResource(int resId) {
        backgroundView.setBackgroundResource(resId);
        return this;
    }

    public HomeTabLayout setTabBackgroundDrawable(Drawable drawable) {
        backgroundView.setImageDrawable(drawable);
        return this;
    }

    public HomeTabLayout addTabChangeListener(TabChangeListener listener) {
        if (tabListeners == null) {
            tabListeners = new ArrayList<>();
        }
        tabListeners.add(listener);
        return this;
    }

    public HomeTabLayout setTabInterceptor(TabInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public int getCurrentTabPosition() {
        return currentIndex;
    }

    public int indexOfTag(String tag) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            View view = tab.getTabView();
            if (view.getTag() != null) {
                if (view.getTag().equals(tag)) {
                    return i;
                }
            }
        }

        // -1 when no tab carries the tag.
        return -1;
    }

    public void setCurrentTab(int index) {
        // Programmatic selection takes the same path as a tap, including the interceptor and
        // listeners.
        pieceClickListener.onPieceClick(backgroundView, index);
    }

    public void setCurrentTab(@NonNull String tag) {
        // No break: every tab with a matching tag is clicked in turn, so tags must be unique.
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            View view = tab.getTabView();
            if (view.getTag() != null) {
                if (view.getTag().equals(tag)) {
                    pieceClickListener.onPieceClick(backgroundView, i);
                }
            }
        }
    }

    public Tab getTabAt(int index) {
        // The bound is the container's child count, which is zero until setupAdapter runs; null is
        // returned before that.
        if (index >= 0 && index < tabContainer.getChildCount()) {
            return tabs.get(index);
        }
        return null;
    }

    public Tab getTabByTag(@NonNull String tag) {
        for (Tab tab : tabs) {
            if (tab.getTabView().getTag() != null) {
                if (tab.getTabView().getTag().equals(tag)) {
                    return tab;
                }
            }
        }

        return null;
    }

    public String getTagAt(int index) {
        if (index >= 0 && index < tabContainer.getChildCount()) {
            // The cast holds because addTab sets only String tags.
            return (String) tabs.get(index).getTabView().getTag();
        }
        return null;
    }

    public void setTabSelected(String tag, boolean selected) {
        Tab tab = getTabByTag(tag);
        if (tab != null) {
            tab.setSelected(selected);
        }
    }

    /**
     * For a ViewGroup, only its direct children get the selected state, not the group itself.
     */
    private void setViewSelected(View view, boolean selected) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                view = vg.getChildAt(i);
                view.setSelected(selected);
            }
        } else {
            view.setSelected(selected);
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        FragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    public interface TabChangeListener {
        void onTabSelected(int position, Tab selectedTab);

        void onTabUnselected(int position, Tab unselectedTab);

        void onTabReselected(int position, Tab reselectedTab);
    }

    public interface TabInterceptor {
        void onTabClicked(int position, Tab clickedTab);

        boolean onIntercept(int position, Tab clickedTab);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the selected index is saved.
        ss.selectedTab = currentIndex;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring replays the selection through setCurrentTab, so the interceptor and listeners
        // run again.
        setCurrentTab(ss.selectedTab);
    }

    public static class SavedState extends View.BaseSavedState {
        public int selectedTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads must follow the same order as writeToParcel.
            selectedTab = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedTab);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
