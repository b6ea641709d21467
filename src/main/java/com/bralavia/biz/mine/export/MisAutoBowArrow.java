/*
 * Registers UserInfoMisEntry together with UserInfoMisIndex in MisRegistry when shoot runs; the
 * annotation binds this class to the addMisIndex target.
 */
package com.bralavia.biz.mine.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.MisRegistry;
import com.bralavia.biz.mine.UserInfoMisIndex;
import com.bralavia.biz.mine.mis.UserInfoMisEntry;

/**
 * Mis自动射箭手
 */
@AutoBowArrow(target = "addMisIndex")
public class MisAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        MisRegistry.register(UserInfoMisEntry.class, UserInfoMisIndex.class);
    }
}
