/*
 * Calling shoot registers XuekaoLoginHandler with MisService as the implementation behind
 * VideoService, so callers can reach it through that interface.
 */
package com.bralavia.ghs.xuekao.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.MisService;
import com.bralavia.ghs.xuekao.XuekaoLoginHandler;
import com.bralavia.ghs.xuekao.service.VideoService;

public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // 视频课程
        MisService.register(VideoService.class, XuekaoLoginHandler.class);
    }
}
