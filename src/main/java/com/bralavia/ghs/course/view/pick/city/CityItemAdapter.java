/*
 * Adapter for picker rows of Category items. Each row shows the item's title. A row is highlighted
 * when its categoryId equals the id of the item at selectedIndex.
 */
package com.bralavia.ghs.course.view.pick.city;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.stl.util.UICompatUtils;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.global.data.Category;
import com.bralavia.view.adapter.BaseItemAdapter;

public class CityItemAdapter extends BaseItemAdapter<Category> {

    /**
     * Position in getItems() of the chosen item; -1 means nothing is chosen, and every row then
     * draws unselected.
     */
    private int selectedIndex = -1;

    public CityItemAdapter(Context context) {
        super(context, R.layout.pop_citypicker_item);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void bindView2(ViewHolder viewHolder, int position, Category item) {
        TextView textView = (TextView) viewHolder.findView(R.id.name);
        ImageView img = (ImageView) viewHolder.findView(R.id.selectImg);
        textView.setText(item.categoryTitle);

        // Selection is compared by categoryId, not by position, so every row that shares the
        // chosen id is highlighted; an index past the list end or a null chosen id throws here and
        // is caught.
        boolean isSelected = false;
        try {
            if (selectedIndex != -1) {
                Category topCategory = getItems().get(selectedIndex);
                String categoryId = topCategory.categoryId;
                String selectedCategoryId = item.categoryId;
                isSelected = categoryId.equals(selectedCategoryId);
            }
        } catch (Exception e) {
            // any failure leaves the item unselected
        }

        // Each branch sets both the color and the image visibility, so a reused row view never
        // keeps the state of another row.
        if (isSelected) {
            textView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_01));
            img.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_07));
            img.setVisibility(View.GONE);
        }
    }

}
