/*
 * A three-column picker over a Province, City and District tree. Clicks move down the tree:
 * selectProvince and selectCity refill the next column and reset the ones below it. province and
 * city hold the current path, which later clicks and report use. With showAll, each city and
 * district column starts with a 全部 row, so positions there are one more than list indices. A pick
 * is reported when a district is clicked, when a level has no children, or when 全部 is chosen.
 */
package com.bralavia.view.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralavia.ghs.global.data.City;
import com.bralavia.ghs.global.data.District;
import com.bralavia.ghs.global.data.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker in three columns. Picking a province lists its cities, a city
 * its districts; a district, or a level without children, or "全部" (shown when showAll is set)
 * reports the pick.
 */
public class CityPickerView extends LinearLayout {

    private static final String ALL = "全部";

    private final ListView provinceList;
    private final ListView cityList;
    private final ListView districtList;

    private List<Province> provinces = new ArrayList<>();
    private boolean showAll;
    private Province province;
    private City city;
    private OnCityItemClickListener listener;

    public CityPickerView(Context context) {
        this(context, null);
    }

    public CityPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Three columns of equal width, added left to right in this order.
        provinceList = addColumn(context);
        cityList = addColumn(context);
        districtList = addColumn(context);

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProvince(provinces.get(position));
                // A province without cities ends the pick at once, with city and district null.
                if (province.city == null || province.city.isEmpty()) {
                    report(province, null, null);
                }
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With showAll, position 0 is 全部 and gives -1, and position 2 gives index 1, the
                // second city.
                int index = showAll ? position - 1 : position;
                if (index < 0) {
                    report(province, null, null);
                    return;
                }
                // index counts into province.city, the list that selectProvince built this column
                // from.
                selectCity(province.city.get(index));
                if (city.district == null || city.district.isEmpty()) {
                    report(province, city, null);
                }
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = showAll ? position - 1 : position;
                // 全部 reports the city with a null district.
                report(province, city, index < 0 ? null : city.district.get(index));
            }
        });
    }

    private ListView addColumn(Context context) {
        ListView list = new ListView(context);
        // Single choice mode, together with the single_choice row layout from adapter, shows a
        // check on the picked row.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(list, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return list;
    }

    public void setData(List<Province> provinces, boolean showAll) {
        // A null list becomes empty. The first province is then selected to fill the city column,
        // and nothing is reported.
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
        this.showAll = showAll;
        List<String> names = new ArrayList<>();
        for (Province p : this.provinces) {
            names.add(p.provinceName);
        }
        provinceList.setAdapter(adapter(names));
        if (!this.provinces.isEmpty()) {
            selectProvince(this.provinces.get(0));
        }
    }

    /**
     * Marks the given places by their ids; unknown or null ones leave the first entries.
     */
    public void setSelected(String provinceId, String cityId, String districtId) {
        // Only marks rows and reports nothing. City and district checks are offset by one when
        // showAll adds the 全部 row.
        if (provinceId == null) return;
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).provinceId != null && provinces.get(i).provinceId.equals(provinceId)) {
                provinceList.setItemChecked(i, true);
                selectProvince(provinces.get(i));
                // With no city id, or for a province with no cities, only the province stays
                // marked.
                if (cityId == null || this.province.city == null) return;
                for (int j = 0; j < this.province.city.size(); j++) {
                    City c = this.province.city.get(j);
                    if (c.cityId != null && c.cityId.equals(cityId)) {
                        cityList.setItemChecked(showAll ? j + 1 : j, true);
                        selectCity(c);
                        if (districtId == null || c.district == null) return;
                        for (int k = 0; k < c.district.size(); k++) {
                            if (c.district.get(k).districtId != null && c.district.get(k).districtId.equals(districtId)) {
                                districtList.setItemChecked(showAll ? k + 1 : k, true);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private void selectProvince(Province p) {
        province = p;
        // A new province drops the chosen city and empties the district column, so the districts
        // of another province do not stay shown.
        city = null;
        List<String> names = new ArrayList<>();
        if (showAll) names.add(ALL);
        if (p.city != null) {
            for (City c : p.city) {
                names.add(c.cityName);
            }
        }
        cityList.setAdapter(adapter(names));
        districtList.setAdapter(adapter(new ArrayList<String>()));
    }

    private void selectCity(City c) {
        city = c;
        List<String> names = new ArrayList<>();
        if (showAll) names.add(ALL);
        if (c.district != null) {
            for (District d : c.district) {
                names.add(d.districtName);
            }
        }
        districtList.setAdapter(adapter(names));
    }

    /**
     * Picks made while no listener is set are dropped.
     */
    private void report(Province p, City c, District d) {
        if (listener != null) {
            listener.onCityItemClick(p, c, d);
        }
    }

    private ArrayAdapter<String> adapter(List<String> names) {
        return new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names);
    }
}
