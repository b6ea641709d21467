/*
 * Shows rush-buy time slots as tabs over a pager, with one RushBuyFragment per slot built from the
 * slot's id. The view model supplies the title and the slot list, and nothing is built until a
 * non-empty list arrives. Each tab gets a custom view with the slot's title and description. The
 * slot marked selected is opened first and highlighted, and a selection listener then swaps the
 * highlight between tabs. The header image comes separately, through an EventBus ActionEvent
 * delivered on the main thread.
 */
package com.bralavia.taoke.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.ui.widget.CustomViewPager;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.ScreenUtil;
import com.miretor.stl.util.DensityUtil;
import com.google.android.material.tabs.TabLayout;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.taoke.R;
import com.bralavia.taoke.activities.fragment.RushBuyFragment;
import com.bralavia.taoke.activities.model.Slot;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RushBuyActivity extends BaseActivity<RushBuyViewModel> {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private ImageView topImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rush_buy;
    }

    @Override
    public void bindView(View view) {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        topImage = findViewById(R.id.iv_image);
    }

    /**
     * Left empty because the pager and tabs can only be built once the slots are known.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void observeViewModel() {
        getViewModel().title.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                setTitle(value);
            }
        });

        getViewModel().slots.observe(this, new Observer<List<Slot>>() {
            @Override
            public void onChanged(final List<Slot> slotList) {
                if (slotList == null || slotList.isEmpty()) {
                    // With no slots, the progress display is set to 1 and no pager or tabs are
                    // created.
                    getProgressDisplay().setProgress(1);
                    return;
                }

                viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), slotList));
                // setupWithViewPager creates one tab per adapter page, so tab i lines up with
                // slotList.get(i).
                tabLayout.setupWithViewPager(viewPager);
                // The limit equals the slot count, so every slot's fragment stays alive once it
                // has been created.
                viewPager.setOffscreenPageLimit(slotList.size());

                for (int i = 0; i < slotList.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    // A return here ends the whole callback, not just the loop, so the remaining
                    // tabs stay unbound and the selection listener below is never attached.
                    if (tab == null) {
                        return;
                    }

                    tab.setCustomView(R.layout.item_quick_tab_layout);
                    View tabView = tab.getCustomView();
                    if (tabView == null) {
                        return;
                    }

                    Slot slot = slotList.get(i);
                    // A selected slot jumps the pager without animation and gets the highlighted
                    // background. If slots 1 and 3 were both selected, both would be highlighted
                    // but page 3 would end up current.
                    if (slot.selected) {
                        viewPager.setCurrentItem(i, false);
                        tabView.findViewById(R.id.root).setBackgroundResource(R.drawable.ic_quick_tab);
                        tabView.findViewById(R.id.view_tab).setBackgroundResource(R.color.color_transparent);
                    }

                    TextView titleTv = tabView.findViewById(R.id.tv_title);
                    TextView descTv = tabView.findViewById(R.id.tv_desc);
                    titleTv.setText(slot.title);
                    descTv.setText(slot.desc);
                }

                // The listener is added after the loop, so the preselection above does not pass
                // through it, which is why the highlight is applied by hand there.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        View tabView = tab.getCustomView();
                        if (tabView == null) {
                            return;
                        }

                        tabView.findViewById(R.id.root).setBackgroundResource(R.drawable.ic_quick_tab);
                        tabView.findViewById(R.id.view_tab).setBackgroundResource(R.color.color_transparent);

                        // Keeps the pager in step with taps on the tab strip.
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View tabView = tab.getCustomView();
                        if (tabView == null) {
                            return;
                        }

                        // An unselected tab gets a transparent root and a #666666 bar, which
                        // undoes the highlight set when it was selected.
                        tabView.findViewById(R.id.root).setBackgroundResource(R.color.color_transparent);
                        tabView.findViewById(R.id.view_tab).setBackgroundColor(UICompatUtils.parseColor("#666666"));
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopImageEvent(ActionEvent actionEvent) {
        if (actionEvent == null) {
            return;
        }

        // Only the "event_top_view" action is handled, and a null event or params are ignored.
        if ("event_top_view".equals(actionEvent.action)) {
            Object params = actionEvent.getParams();
            if (params == null) {
                return;
            }

            // The params object is passed to the loader as it is. The image view's visibility is
            // left as the layout set it.
            ImageLoader.preloadWithSize(params, ScreenUtil.getScreenWidth(getContext()), DensityUtil.dp2px(1.0F), new SimpleLoadListener() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    topImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public String getPageName2() {
        return "TAOKE";
    }

    /**
     * Serves one page per slot, and the page count follows the list it was built with.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        List<Slot> tabs;

        TabPagerAdapter(FragmentManager fm, List<Slot> slots) {
            super(fm);

            tabs = slots;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment is created from its slot's id.
            return RushBuyFragment.newInstance(tabs.get(position).id);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
