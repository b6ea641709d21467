package com.bralavia.view.city;

import com.bralavia.ghs.global.data.City;
import com.bralavia.ghs.global.data.District;
import com.bralavia.ghs.global.data.Province;

/**
 * A pick in CityPickerView; city and district are null when "all" was picked at that level.
 */
public interface OnCityItemClickListener {
    void onCityItemClick(Province province, City city, District district);
}
