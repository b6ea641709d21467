/*
 * Bottom-sheet city picker whose settings live in a CityPickerBuilder. build() creates the
 * fragment, hands it the builder and shows it on the activity at once. initView reads the builder
 * to fill and preselect the shared picker view. onActivityCreated pins the window to the bottom
 * edge at full screen width. A tapped city is passed to the builder's listener, and the dialog
 * then closes.
 */
package com.bralavia.ghs.base.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miretor.stl.util.ScreenUtil;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.global.data.City;
import com.bralavia.ghs.global.data.District;
import com.bralavia.ghs.global.data.Province;
import com.bralavia.view.city.CityPickerView;
import com.bralavia.view.city.OnCityItemClickListener;

import java.util.List;

/**
 * address selection dialog
 */

public class CityPickerDialog extends BaseFragment{
    /**
     * Set only by CityPickerBuilder.build(); every option the dialog uses is read from here.
     */
    private CityPickerBuilder builder;
    private CityPickerView cityPickerView;

    public static CityPickerBuilder newBuilder(androidx.fragment.app.FragmentActivity activity) {
        return new CityPickerBuilder(activity);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_citypicker;
    }

    @Override
    public void bindView(View view) {
        cityPickerView = view.findViewById(R.id.view_city_picker);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // An instance created any way other than build() has no builder, and an empty province
        // list gives nothing to pick, so the dialog closes at once instead of showing a blank
        // picker.
        if (builder == null || builder.provinces == null || builder.provinces.isEmpty()) {
            dismiss();
            return;
        }

        cityPickerView.setData(builder.provinces, builder.showAll);
        // The preselection names come straight from the builder and are null for any level the
        // caller did not set.
        cityPickerView.setSelected(builder.province, builder.city, builder.district);
        cityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onCityItemClick(Province province, City city, District district) {
                // The dialog closes only after a listener has received the pick; without a
                // listener, tapping a city leaves it open.
                if (builder.listener != null) {
                    builder.listener.onCityPicked(province, city, district);
                    dismiss();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Window tweaks go here, after the dialog exists: slide-in bottom animation, bottom
        // gravity and a width equal to the screen width.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = com.bralavia.ghs.base.R.style.DialogBottomAnim;
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtil.getScreenWidth(getContext());
        }
    }

    @Override
    public void onContentReady() {

    }

    public interface CityPickedListener {
        void onCityPicked(Province province, City city, District district);
    }

    /**
     * Fields are package-private so the dialog can read them directly; every setter returns this
     * for chaining.
     */
    public static class CityPickerBuilder {
        List<Province> provinces;
        boolean showAll;
        CityPickedListener listener;
        String province;
        String city;
        String district;

        androidx.fragment.app.FragmentActivity activity;

        CityPickerBuilder(androidx.fragment.app.FragmentActivity activity) {
            this.activity = activity;
        }

        public CityPickerBuilder setProvinces(List<Province> provinces) {
            this.provinces = provinces;
            return this;
        }

        public CityPickerBuilder setShowAll(boolean showAll) {
            this.showAll = showAll;
            return this;
        }

        public CityPickerBuilder setListener(CityPickedListener listener) {
            this.listener = listener;
            return this;
        }

        public CityPickerBuilder setProvince(String province) {
            this.province = province;
            return this;
        }

        public CityPickerBuilder setCity(String city) {
            this.city = city;
            return this;
        }

        public CityPickerBuilder setDistrict(String district) {
            this.district = district;
            return this;
        }

        /**
         * Creates and shows the dialog in one step, so a caller should not show the returned
         * fragment again.
         */
        public CityPickerDialog build() {
            CityPickerDialog fragment = new CityPickerDialog();
            fragment.builder = this;
            fragment.showPage(activity);
            return fragment;
        }
    }
}
