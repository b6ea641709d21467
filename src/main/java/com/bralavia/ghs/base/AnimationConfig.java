package com.bralavia.ghs.base;

import com.miretor.stl.router.CodeProvider;

/**
 * <p>
 * 页面切换使用的淡入淡出动画
 */
public class AnimationConfig implements CodeProvider {
    /**
     * The request and result slots carry the enter and exit animation resources rather than codes.
     */
    @Override
    public int getRequestCode() {
        return R.anim.fade_in;
    }

    @Override
    public int getResultCode() {
        return R.anim.fade_out;
    }
}
