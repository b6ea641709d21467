/*
 * Registers MessageServiceImpl with MisService as the implementation of MessageService inside
 * shoot(), which the annotation ties to the "addMisIndex" target.
 */
package com.bralavia.ghs.message.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.MisService;
import com.bralavia.ghs.message.MessageServiceImpl;
import com.bralavia.ghs.message.mis.MessageService;

@AutoBowArrow(target = "addMisIndex")
public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        MisService.register(MessageService.class, MessageServiceImpl.class);
    }
}
