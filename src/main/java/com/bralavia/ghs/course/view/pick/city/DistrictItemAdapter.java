/*
 * Adapter for picker rows of SubCategory items, drawing each with its title and marking it chosen
 * when its categoryId equals that of the item at selectedIndex.
 */
package com.bralavia.ghs.course.view.pick.city;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.stl.util.UICompatUtils;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.global.data.SubCategory;
import com.bralavia.view.adapter.BaseItemAdapter;

public class DistrictItemAdapter extends BaseItemAdapter<SubCategory> {

    /**
     * Index of the chosen item in getItems(), -1 for none; it is set and read back only through
     * the two accessors below.
     */
    private int selectedIndex = -1;

    public DistrictItemAdapter(Context context) {
        super(context, R.layout.pop_citypicker_item);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void bindView2(ViewHolder viewHolder, int position, SubCategory item) {
        TextView textView = (TextView) viewHolder.findView(R.id.name);
        ImageView img = (ImageView) viewHolder.findView(R.id.selectImg);
        String category = item.categoryTitle;
        textView.setText(category);

        // Example: with selectedIndex 1 and the item there having id "12", a row whose id is "12"
        // gets color_01 and a visible image; any other row gets color_07 and a gone image.
        boolean isSelected = false;
        try {
            if (selectedIndex != -1) {
                SubCategory subCategory = getItems().get(selectedIndex);
                String categoryId = subCategory.categoryId;
                String selectedCategoryId = item.categoryId;
                isSelected = categoryId.equals(selectedCategoryId);
            }
        } catch (Exception e) {
            // any failure leaves the item unselected
        }

        // Both properties are set in each branch, so a recycled row never shows another row's
        // state.
        if (isSelected) {
            textView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_01));
            img.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_07));
            img.setVisibility(View.GONE);
        }
    }

}
