/*
 * Exposes region data from AppDataRepository through RegionProvider: load asks the repository for
 * area data, and each getter forwards to one repository lookup.
 */
package com.bralavia.ghs.global;

import com.bralavia.ghs.global.cache.AppDataRepository;
import com.bralavia.ghs.global.data.City;
import com.bralavia.ghs.global.data.District;
import com.bralavia.ghs.global.data.Province;
import com.bralavia.ghs.global.data.RegionProvider;

import java.util.List;

public class AreaProvider implements RegionProvider {
    private AppDataRepository repository = new AppDataRepository();

    @Override
    public void load() {
        repository.loadAreaData();
    }

    @Override
    public List<Province> getProvinces() {
        // Reads the provinces field of the cached area info directly, while the next two getters
        // call separate repository methods.
        return repository.getAreaInfo().provinces;
    }

    @Override
    public List<Province> getHotProvinces() {
        // The hot and full province lists come from two different repository methods, and neither
        // is the provinces field used above.
        return repository.getProvinces();
    }

    @Override
    public List<Province> getAllProvinces() {
        return repository.getSimpleProvinces();
    }

    @Override
    public List<City> getCities(String provinceId) {
        return repository.getCities(provinceId);
    }

    @Override
    public List<District> getDistricts(String provinceId, String cityId) {
        // Districts need both the province id and the city id; cities need only the province id.
        return repository.getDistricts(provinceId, cityId);
    }
}
