/*
 * Supplies the fade-in and fade-out animation resources that the router's TransitionAnimation asks
 * for when switching pages.
 */
package com.bralavia.ghs.base;

import com.miretor.stl.router.TransitionAnimation;

/**
 * <p>
 * 页面切换使用的淡入淡出动画
 */
public class AnimationConfig implements TransitionAnimation {
    @Override
    public int getEnterAnim() {
        return R.anim.fade_in;
    }

    @Override
    public int getExitAnim() {
        return R.anim.fade_out;
    }
}
