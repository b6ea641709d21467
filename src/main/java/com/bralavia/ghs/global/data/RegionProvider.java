/*
 * Contract for loading region data and looking up provinces, the cities of one province, and the
 * districts of one city.
 */
package com.bralavia.ghs.global.data;

import java.util.List;

public interface RegionProvider {
    void load();
    List<Province> getProvinces();
    List<Province> getHotProvinces();
    List<Province> getAllProvinces();
    List<City> getCities(String provinceId);
    /**
     * A district lookup takes both the province id and the city id.
     */
    List<District> getDistricts(String provinceId, String cityId);
}
