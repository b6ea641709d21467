/*
 * Builds a lighter city picker as a PopupWindow instead of a dialog fragment, reusing the same
 * layout and CityPickerView. The popup is sized to fill its parent and is focusable and
 * outside-touchable. Any city tap is forwarded to the optional listener and always closes the
 * popup. The caller receives the popup unshown and must display it.
 */
package com.bralavia.ghs.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miretor.stl.ui.widget.DropDownPopupWindow;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.global.data.City;
import com.bralavia.ghs.global.data.District;
import com.bralavia.ghs.global.data.Province;
import com.bralavia.view.city.CityPickerView;
import com.bralavia.view.city.OnCityItemClickListener;

import java.util.List;

/**
 * simple version of city picker
 */
public class CityPickerPopup {


    public static PopupWindow createPopup(Context ctx, List<Province> provinces, boolean showAll, String province, String city, String district, final PopupCityPickedListener listener) {
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_bottom_citypicker, null, false);
        // MATCH_PARENT in both directions makes the inflated content view cover the whole area,
        // which is why a click on it (see below) acts as a tap outside the picker.
        final PopupWindow popup = new DropDownPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bg_stroke_gray));
        popup.setAnimationStyle(R.style.PopupNoAnim);

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        // Empty dismiss listener: nothing is cleaned up when the popup closes.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        CityPickerView cityPickerView = (CityPickerView) contentView.findViewById(R.id.view_city_picker);
        cityPickerView.setData(provinces, showAll);

        // Unlike CityPickerDialog, the popup closes even when no listener was given.
        cityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onCityItemClick(Province province, City city, District district) {
                if (listener != null) {
                    listener.onCityPicked(province, city, district);
                }

                popup.dismiss();
            }
        });

        // Preselection runs after data and click listener are in place; null names are passed
        // through unchanged.
        cityPickerView.setSelected(province, city, district);

        // Taps that reach the full-size background rather than the picker close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        return popup;

    }

    public interface PopupCityPickedListener {
        void onCityPicked(Province province, City city, District district);
    }

}
