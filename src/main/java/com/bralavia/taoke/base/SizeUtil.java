package com.bralavia.taoke.base;

import com.miretor.stl.util.ScreenUtil;
import com.bralavia.component.util.AppContext;

/**
 * Sizes given in the 750 px wide design, scaled to the screen's width.
 */
public class SizeUtil {

    private static final int DESIGN_WIDTH = 750;

    public static int scale(int designPx) {
        return designPx * ScreenUtil.getScreenWidth(AppContext.getContext()) / DESIGN_WIDTH;
    }
}
