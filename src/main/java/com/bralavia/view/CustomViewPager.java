/*
 * A ViewPager whose finger paging can be turned off with setNoScroll(true). Both touch handlers
 * then return false without reaching the superclass, so the pager neither starts nor follows a
 * drag, while scrollTo still just delegates.
 */
package com.bralavia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @Description: 可以修改属性，控制是否可以滑动
 */
public class CustomViewPager extends ViewPager {
    /**
     * 是否禁止滑动
     */
    private boolean noScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture with the child page, so its clicks and inner
        // scrolling keep working while paging is off.
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

}
