/*
 * Runs for the init_in_splash_act target and calls init on the city and province data stores that
 * it fetches from EventBus by their classes.
 */
package com.bralavia.biz.global.init;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.EventBus;
import com.bralavia.biz.global.mis.CityDataStore;
import com.bralavia.biz.global.mis.ProvinceDataStore;

/******************************************************************************
 * 描    述：初始化全局配置
 ******************************************************************************/

@AutoBowArrow(target = "init_in_splash_act")
public class InitGlobal implements IAutoBowArrow
{

    @Override
    public void shoot()
    {
        // Only the city and province stores are initialised here; DistrictDataStore is registered
        // by MisAutoBowArrow but not touched in this class.
        EventBus.get(CityDataStore.class).init();

        EventBus.get(ProvinceDataStore.class).init();
    }

}
