/*
 * Auto-injection hook bound to the "addMisIndex" target; its shoot method passes the MisIndexEntry
 * and MisIndexRegistry classes together to one static call.
 */
package com.bralavia.biz.score.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.b;
import com.bralavia.biz.score.MisIndexRegistry;
import com.bralavia.biz.score.mis.MisIndexEntry;

@AutoBowArrow(target = "addMisIndex")
public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        b.a(MisIndexEntry.class, MisIndexRegistry.class);
    }
}
