/*
 * Builds a full-screen drop-down with three ListViews, each driven by its own adapter. A tap in a
 * column marks the entry, refills the column to its right from that entry's children and empties
 * any column further right. The pick state lives only in the adapters' selected indices, which the
 * later columns read back to build the full path for the listener. A finished pick calls the
 * listener and then dismisses; a tap on the bare background dismisses without calling it.
 */
package com.bralavia.ghs.course.view.pick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.miretor.stl.ui.widget.DropDownPopupWindow;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.ghs.course.view.pick.city.CityItemAdapter;
import com.bralavia.ghs.course.view.pick.city.DistrictItemAdapter;
import com.bralavia.ghs.course.view.pick.city.ProvinceItemAdapter;
import com.bralavia.ghs.global.data.Category;
import com.bralavia.ghs.global.data.SubCategory;
import com.bralavia.ghs.global.data.TopCategory;
import com.bralavia.ghs.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down picker of the category tree in three columns: top, second and third level. A pick ends
 * at the first level whose entry has no children; the caller still has to show the popup.
 */
public class CategoryPickPopup {

    /**
     * @param showAll false leaves out the "全部" entries (those without an id) of every level
     */
    public static PopupWindow create(Context ctx, List<TopCategory> categories, final boolean showAll, final OnCategoryPickListener listener) {
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.pop_category_pick, null, false);
        // Both sizes are MATCH_PARENT, so the content root reaches past the three columns. The
        // root's click listener below relies on that space.
        final PopupWindow popup = new DropDownPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(UICompatUtils.getDrawable(ctx, R.drawable.bg_stroke_gray));
        popup.setAnimationStyle(R.style.PopupNoAnim);
        // With a background set, focusable and outside-touchable let a back press or an outside
        // touch dismiss the popup without a pick.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        final ProvinceItemAdapter topAdapter = new ProvinceItemAdapter(ctx);
        final DistrictItemAdapter secondAdapter = new DistrictItemAdapter(ctx);
        final CityItemAdapter thirdAdapter = new CityItemAdapter(ctx);
        // Only the first column is filled up front. The other two stay empty until a tap in the
        // column to their left.
        topAdapter.setItems(visible(categories, showAll));

        ListView topList = contentView.findViewById(R.id.list_top);
        ListView secondList = contentView.findViewById(R.id.list_second);
        ListView thirdList = contentView.findViewById(R.id.list_third);
        topList.setAdapter(topAdapter);
        secondList.setAdapter(secondAdapter);
        thirdList.setAdapter(thirdAdapter);

        topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopCategory top = topAdapter.getItem(position);
                topAdapter.setSelectedIndex(position);
                topAdapter.notifyDataSetChanged();
                // The lower columns get -1 before they are refilled, so an index left from an
                // earlier top entry cannot point into the new lists.
                secondAdapter.setSelectedIndex(-1);
                secondAdapter.replaceAll(visible(top.children, showAll));
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.setSelectedIndex(-1);
                thirdAdapter.clear();
                // With showAll false, children [全部 (no id)] filter to nothing, so the top tap
                // alone finishes with (top, null, null). Children [全部, A] show only A and wait for
                // a second tap.
                if (secondAdapter.getCount() == 0) {
                    picked(popup, listener, top, null, null);
                }
            }
        });

        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubCategory second = secondAdapter.getItem(position);
                secondAdapter.setSelectedIndex(position);
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.setSelectedIndex(-1);
                thirdAdapter.replaceAll(visible(second.children, showAll));
                thirdAdapter.notifyDataSetChanged();
                if (thirdAdapter.getCount() == 0) {
                    // The top entry is read back through the index that the earlier top tap set.
                    // The second column has items only after such a tap.
                    picked(popup, listener, topAdapter.getItem(topAdapter.getSelectedIndex()), second, null);
                }
            }
        });

        thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                thirdAdapter.setSelectedIndex(position);
                thirdAdapter.notifyDataSetChanged();
                // The full path comes from the selected indices. A new top tap clears the third
                // column, so a third tap always follows a second tap under the current top entry.
                picked(popup, listener, topAdapter.getItem(topAdapter.getSelectedIndex()),
                        secondAdapter.getItem(secondAdapter.getSelectedIndex()), thirdAdapter.getItem(position));
            }
        });

        // Taps beside the columns land on the root and close the popup without a pick.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    /**
     * The listener is optional, and the popup closes either way once the callback returns.
     */
    private static void picked(PopupWindow popup, OnCategoryPickListener listener, TopCategory top, SubCategory second, Category third) {
        if (listener != null) {
            listener.onCategoryPicked(top, second, third);
        }
        popup.dismiss();
    }

    /**
     * Returns a new list and never null. A null input gives an empty list and null entries are
     * dropped; with showAll false, entries with an empty categoryId are dropped too. Being
     * generic, it serves all three levels.
     */
    private static <T extends Category> List<T> visible(List<T> categories, boolean showAll) {
        List<T> result = new ArrayList<>();
        if (categories != null) {
            for (T category : categories) {
                if (category != null && (showAll || StringUtil.isNotEmpty(category.categoryId))) {
                    result.add(category);
                }
            }
        }
        return result;
    }

    public interface OnCategoryPickListener {
        /**
         * @param secondCategory null when the top entry has no children
         * @param category       null when the pick ended at the first or second level
         */
        void onCategoryPicked(TopCategory topCategory, SubCategory secondCategory, Category category);
    }
}
