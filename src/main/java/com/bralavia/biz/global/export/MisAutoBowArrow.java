/*
 * Registers each of the three region data stores (city, province, district) in EventBus together
 * with its matching data service when shoot runs for the addMisIndex target. InitGlobal later
 * fetches the city and province stores with EventBus.get, keyed by the same store classes used
 * here.
 */
package com.bralavia.biz.global.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.EventBus;
import com.bralavia.biz.global.CityDataService;
import com.bralavia.biz.global.DistrictDataService;
import com.bralavia.biz.global.ProvinceDataService;
import com.bralavia.biz.global.mis.CityDataStore;
import com.bralavia.biz.global.mis.DistrictDataStore;
import com.bralavia.biz.global.mis.ProvinceDataStore;

@AutoBowArrow(target = "addMisIndex")
public class MisAutoBowArrow implements IAutoBowArrow
{

    @Override
    public void shoot()
    {
        //注册城市数据服务和城市数据存储
        EventBus.register(CityDataStore.class, CityDataService.class);

        //注册省份数据服务和省份数据存储
        EventBus.register(ProvinceDataStore.class, ProvinceDataService.class);

        //注册地区数据服务和地区数据存储
        EventBus.register(DistrictDataStore.class, DistrictDataService.class);
    }

}
