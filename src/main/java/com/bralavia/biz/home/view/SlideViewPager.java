/*
 * A ViewPager whose swiping can be turned off. While slideEnabled is false, neither onTouchEvent
 * nor onInterceptTouchEvent forwards to ViewPager, so the pager neither swipes nor takes touches
 * from its pages.
 */
package com.bralavia.biz.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideViewPager extends ViewPager {
    private boolean slideEnabled = true;

    public SlideViewPager(Context context) {
        super(context);
        init();
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when sliding is off, super never sees the event and false is
        // returned.
        return slideEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    /**
     * This affects only touch handling. Changing pages from code with setCurrentItem still works.
     */
    public void setEnableSlide(boolean enable) {
        this.slideEnabled = enable;
    }
}
