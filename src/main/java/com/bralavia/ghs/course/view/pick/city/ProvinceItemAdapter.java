/*
 * Adapter for picker rows of TopCategory items, showing each title and highlighting every row
 * whose categoryId equals that of the item at selectedIndex.
 */
package com.bralavia.ghs.course.view.pick.city;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.stl.util.UICompatUtils;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.global.data.TopCategory;
import com.bralavia.view.adapter.BaseItemAdapter;

public class ProvinceItemAdapter extends BaseItemAdapter<TopCategory> {

    /**
     * The chosen item's position in getItems(); the default -1 skips the lookup, so all rows
     * render unselected.
     */
    private int selectedIndex = -1;

    public ProvinceItemAdapter(Context context) {
        super(context, R.layout.pop_citypicker_item);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void bindView2(ViewHolder viewHolder, int position, TopCategory item) {
        TextView textView = (TextView) viewHolder.findView(R.id.name);
        ImageView img = (ImageView) viewHolder.findView(R.id.selectImg);
        String category = item.categoryTitle;
        textView.setText(category);

        // Any exception from the lookup, such as an index past the list end or a null id on the
        // chosen item, is swallowed and the row stays unselected.
        boolean isSelected = false;
        try {
            if (selectedIndex != -1) {
                TopCategory topCategory = getItems().get(selectedIndex);
                String categoryId = topCategory.categoryId;
                String selectedCategoryId = item.categoryId;
                isSelected = categoryId.equals(selectedCategoryId);
            }
        } catch (Exception e) {
            // any failure leaves the item unselected
        }

        // A highlight color plus a visible image marks the chosen row; the else branch resets
        // both, which matters when a row view is reused.
        if (isSelected) {
            textView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_01));
            img.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_07));
            img.setVisibility(View.GONE);
        }
    }

}
