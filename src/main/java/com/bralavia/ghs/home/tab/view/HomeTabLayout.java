/*
 * Hosts bottom tabs over a ViewPager. Tab views sit in a weighted horizontal container, while a
 * PieceClickImageView behind them takes taps, splits its width into one zone per tab and passes
 * the zone index to pieceClickListener. That listener consults the interceptor, updates selected
 * states, notifies listeners, moves the pager and records currentIndex. Callers add tabs with
 * fragments and then call setFragmentManager to lay out views and attach the adapter. Tab switches
 * made from code and by state restore run through the same listener.
 */
package com.bralavia.ghs.home.tab.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bralavia.ghs.home.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabLayout extends RelativeLayout {
    // Tab -- Fragment 数量是一对一关系
    private final List<TabItem> tabs = new ArrayList<>();
    /**
     * Index i holds the page for tabs index i. addTab appends to both lists together, and
     * setFragmentManager checks the sizes.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    public PieceClickImageView backgroundView;
    public SlideViewPager viewPager;
    public LinearLayout tabContainer;

    private List<TabListener> tabListeners;
    private TabInterceptor interceptor;

    private boolean slideEnabled = true;
    /**
     * Starts at 0 to match the first tab, which setFragmentManager marks selected.
     */
    private int currentIndex = 0;

    /**
     * Tab selection for both taps and code-driven switches goes through here. The index must be
     * within tabs, or tabs.get throws IndexOutOfBoundsException.
     */
    private PieceClickImageView.OnPieceClickListener pieceClickListener = new PieceClickImageView.OnPieceClickListener() {
        @Override
        public void onPieceClick(View v, int index) {
            // With no interceptor set, a default that never intercepts is installed on first use.
            if (interceptor == null) {
                interceptor = new TabInterceptor() {
                    @Override
                    public boolean onTabIntercept(int index, TabItem tab) {
                        return false;
                    }
                };
            }

            TabItem tab = tabs.get(index);
            if (!interceptor.onTabIntercept(index, tab)) {
                // Tapping the current tab only fires onTabReselected. Selected state and the pager
                // stay unchanged.
                if (currentIndex == index) {
                    if (tabListeners != null && !tabListeners.isEmpty()) {
                        for (TabListener listener : tabListeners) {
                            listener.onTabReselected(index, tab);
                        }
                    }
                } else {
                    // The old tab is cleared and reported unselected before the pager moves, and
                    // the new tab is then marked and reported selected. Listeners therefore always
                    // see the unselected call before the selected call.
                    setViewSelected(tabs.get(currentIndex).getTabView(), false);
                    if (tabListeners != null && !tabListeners.isEmpty()) {
                        for (TabListener listener : tabListeners) {
                            listener.onTabUnselected(currentIndex, tabs.get(currentIndex));
                        }
                    }

                    // slideEnabled doubles as the smoothScroll flag here, which is how switchTab
                    // controls the animation.
                    viewPager.setCurrentItem(index, slideEnabled);

                    setViewSelected(tab.getTabView(), true);
                    if (tabListeners != null && !tabListeners.isEmpty()) {
                        for (TabListener listener : tabListeners) {
                            listener.onTabSelected(index, tab);
                        }
                    }
                }

                // Skipped when the interceptor returns true, so an intercepted tap leaves the
                // current tab as it was.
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
        backgroundView.setOnPieceClickListener(pieceClickListener);
    }

    public HomeTabLayout addTab(TabItem tab, Fragment fragment) {
        return addTab(null, tab, fragment);
    }

    /**
     * A null tab is ignored, and a null fragment becomes an empty Fragment, so both lists stay the
     * same length. A non-null tag is stored on the tab view for the tag lookups.
     */
    public HomeTabLayout addTab(String tag, TabItem tab, Fragment fragment) {
        if (tab == null) {
            return this;
        }

        if (tag != null) {
            tab.getTabView().setTag(tag);
        }
        tabs.add(tab);
        fragment = fragment == null ? new Fragment() : fragment;
        fragments.add(fragment);
        return this;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        if (tabs.size() != fragments.size()) {
            throw new RuntimeException("tab count mot match fragment count.");
        }

        // One tap zone per tab matches the equal weight-1 widths below, so zone i lines up with
        // tab view i.
        backgroundView.setPieceCount(tabs.size());

        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            if (i == 0) {
                setViewSelected(tab.getTabView(), true);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            tabContainer.addView(tab.getTabView(), lp);
        }

        viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
        // The offscreen limit equals the page count, so all pages are kept alive once created.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    public HomeTabLayout setScrollable(boolean enabled) {
        this.slideEnabled = enabled;
        // Turns off both swiping and page-change animation for tab taps.
        viewPager.setEnableSlide(slideEnabled);
        return this;
    }

    public HomeTabLayout setTabHeight(boolean dp, int height) {
        if (dp) {
            // With dp true, height is converted from dp to pixels. Otherwise it is used as pixels.
            backgroundView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), height);
        } else {
            backgroundView.getLayoutParams().height = height;
        }
        return this;
    }

    public HomeTabLayout setTabBackgroundColor(int color) {
        backgroundView.setBackgroundColor(color);
        return this;
    }

    public HomeTabLayout setTabBackground(int resId) {
        backgroundView.setBackgroundResource(resId);
        return this;
    }

    public HomeTabLayout setTabBackgroundDrawable(Drawable drawable) {
        backgroundView.setImageDrawable(drawable);
        return this;
    }

    /**
     * Adds a listener to the list rather than replacing earlier ones. A listener added twice is
     * called twice.
     */
    public HomeTabLayout setTabListener(TabListener listener) {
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

    /**
     * Returns the first tab whose view tag equals tag, or -1 if none matches. Untagged tabs are
     * skipped.
     */
    public int indexOfTag(String tag) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            View view = tab.getTabView();
            if (view.getTag() != null) {
                if (view.getTag().equals(tag)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void setCurrentTab(int index) {
        // Runs the same path as a tap, so the interceptor and listeners apply.
        pieceClickListener.onPieceClick(backgroundView, index);
    }

    /**
     * Selects the tab with this tag, animating the page change only when smoothScroll is true.
     */
    public void switchTab(@NonNull String tag, boolean smoothScroll) {
        // Overrides slideEnabled only for this one switch and then restores it. The pager's own
        // swipe flag is not touched.
        boolean slide = slideEnabled;
        slideEnabled = smoothScroll;
        setCurrentTab(tag);
        slideEnabled = slide;
    }

    public void setCurrentTab(@NonNull String tag) {
        // Every matching tab is selected in order, so with duplicate tags the last match wins.
        // With no match, nothing happens.
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            View view = tab.getTabView();
            if (view.getTag() != null) {
                if (view.getTag().equals(tag)) {
                    pieceClickListener.onPieceClick(backgroundView, i);
                }
            }
        }
    }

    public TabItem getTabAt(int index) {
        // Bounds are checked against the container's child count, which is 0 until
        // setFragmentManager adds the views, so this returns null before then.
        if (index >= 0 && index < tabContainer.getChildCount()) {
            return tabs.get(index);
        }
        return null;
    }

    public TabItem getTabByTag(@NonNull String tag) {
        for (TabItem tab : tabs) {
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
            // Tags set through addTab are Strings, so the cast holds for them.
            return (String) tabs.get(index).getTabView().getTag();
        }
        return null;
    }

    public void setTabSelected(String tag, boolean selected) {
        TabItem tab = getTabByTag(tag);
        if (tab != null) {
            setViewSelected(tab.getTabView(), selected);
        }
    }

    /**
     * For a ViewGroup, only its direct children change selected state, not the group itself.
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

    /**
     * Pages come straight from the shared fragments list, by position.
     */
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

    public interface TabListener {
        void onTabSelected(int position, TabItem selectedTab);

        void onTabUnselected(int position, TabItem unselectedTab);

        void onTabReselected(int position, TabItem reselectedTab);

        void onTabLongPressed(int position, TabItem pressedTab);
    }

    public interface TabInterceptor {
        /**
         * Returning true cancels the selection: no state change, listeners or pager move.
         */
        boolean onTabIntercept(int position, TabItem clickedTab);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the selected index is saved. Pages and listeners are not.
        ss.selectedTab = currentIndex;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring goes through the tap path. For example, with a restored 2 and a current 0, tab
        // 0 is unselected, the pager moves to 2 and tab 2 is selected. A restored 0 fires
        // onTabReselected instead.
        setCurrentTab(ss.selectedTab);
    }

    public static class SavedState extends View.BaseSavedState {
        public int selectedTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the order writeToParcel writes them: the superclass state first,
         * then selectedTab.
         */
        private SavedState(Parcel in) {
            super(in);
            selectedTab = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedTab);
        }

        /**
         * Android requires this CREATOR to rebuild the saved state from a Parcel.
         */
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
