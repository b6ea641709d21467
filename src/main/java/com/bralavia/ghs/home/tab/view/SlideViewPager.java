/*
 * Lets swiping between pages be turned off at run time. While slideEnabled is false, both touch
 * hooks return false, so the pager neither intercepts nor handles drags, and those touches go on
 * to its children.
 */
package com.bralavia.ghs.home.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以设置是否允许手动滑动的viewPager
 */

public class SlideViewPager extends ViewPager {

    private boolean slideEnabled = true;

    public SlideViewPager(Context context) {
        super(context);
        init();
    }

    public SlideViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    private void init() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    /**
     * Takes effect from the next touch event, and page changes made from code are unaffected.
     */
    public void setEnableSlide(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }
}
