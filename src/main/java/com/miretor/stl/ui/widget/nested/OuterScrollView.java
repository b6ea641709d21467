/*
 * A NestedScrollView whose content holds a header area, a fixed head view and an InsideScrollable
 * child. On layout it finds the head by id and the scrollable child, then sizes that child to this
 * view's height minus the head, so once the head reaches the top the two fill the view. Until then
 * it intercepts vertical drags and takes nested pre-scroll from the child; after that, or for
 * horizontal drags and taps, the child handles the touch.
 */
package com.miretor.stl.ui.widget.nested;

import android.content.Context;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class OuterScrollView extends NestedScrollView {

  /**
   * Records the axes of the nested scroll in progress for getNestedScrollAxes.
   */
  private NestedScrollingParentHelper nestedScrollingHelper;
  private View fixedHeadView;
  private View insideScrollView;

  /**
   * Last vertical scroll offset reported to onScrollChanged.
   */
  private int scrollY;
  /**
   * The head's top inside the content, which is the scroll offset at which the head reaches the
   * top of this view.
   */
  private int fixedHeadTop = 0;
  private OnTouchDispatchListener touchDispatchListener;
  /**
   * While this stays -1 no head is found, so onLayout returns early and none of the nested
   * behaviour is set up.
   */
  private int fixedHeadViewId = -1;

  /**
   * Replaced in initHelpers by the system's scaled touch slop.
   */
  private int touchSlop = 10;
  private boolean isFirstMove = true;

  /**
   * Cleared for the rest of a gesture once its first real move is judged horizontal.
   */
  private boolean interceptAllowed = true;
  private boolean isTap = false;
  private float downX = -1;
  private float downY = -1;

  public OuterScrollView(Context context) {
    super(context);
    initHelpers();
  }

  public OuterScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initHelpers();
  }

  private void initHelpers() {
    nestedScrollingHelper = new NestedScrollingParentHelper(this);
    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    touchSlop = configuration.getScaledTouchSlop();
  }

  public void setFixedHeadViewId(int id) {
    this.fixedHeadViewId = id;
  }

  public void setOnTouchDispatchListener(OnTouchDispatchListener touchDispatchListener) {
    this.touchDispatchListener = touchDispatchListener;
  }

  public int getInsiderScrollY() {
    if (this.insideScrollView == null) {
      return 0;
    }
    // The cast holds because findInsideScrollView returns only InsideScrollable views.
    return ((InsideScrollable) this.insideScrollView).getInsideScrollY();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // The search runs on each layout until an inside view is found, then is skipped; fixedHeadTop
    // is still refreshed on every later layout.
    if (insideScrollView == null) {
      if (fixedHeadViewId != -1) {
        fixedHeadView = findViewById(fixedHeadViewId);
      }
      if (fixedHeadView == null) {
        return;
      }
      insideScrollView = findInsideScrollView();
      if (insideScrollView == null) {
        // Thrown when no direct child of the content view implements InsideScrollable.
        throw new RuntimeException("找不到实现IInsideScrollView接口的View");
      }

      int fixedHeadViewHeight;
      // A head that has not been laid out yet reports height 0, so it is measured with unspecified
      // specs (0) to get its natural height.
      if (fixedHeadView.getHeight() > 0) {
        fixedHeadViewHeight = fixedHeadView.getHeight();
      } else {
        fixedHeadView.measure(0, 0);
        fixedHeadViewHeight = fixedHeadView.getMeasuredHeight();
      }

      // With this view 1920 px tall and a 120 px head, the inside view becomes 1800 px tall.
      insideScrollView.getLayoutParams().height = getHeight() - fixedHeadViewHeight;
      insideScrollView.requestLayout();
    }

    if (fixedHeadView != null) {
      fixedHeadTop = fixedHeadView.getTop();
    }
  }

  private View findInsideScrollView() {
    // Expects the single child to be a ViewGroup and searches only its direct children, returning
    // the first match.
    ViewGroup vg = (ViewGroup) getChildAt(0);
    for (int i = 0; i < vg.getChildCount(); i++) {
      if (vg.getChildAt(i) instanceof InsideScrollable) {
        return vg.getChildAt(i);
      }
    }
    return null;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The listener sees every event before normal dispatch, including events that a child later
    // consumes.
    if (touchDispatchListener != null) {
      touchDispatchListener.onEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {

    // Touch down resets the gesture state and leaves the decision to NestedScrollView.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downY = event.getY();
      isFirstMove = true;
      isTap = false;
      return super.onInterceptTouchEvent(event);
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (isFirstMove) {
        float offsetX = Math.abs(downX - event.getX());
        float offsetY = Math.abs(downY - event.getY());
        if (Math.abs(offsetX) >= touchSlop || Math.abs(offsetY) >= touchSlop) {
          // The direction is fixed once, on the first move past the slop: moving 40 px across and
          // 20 px down gives 2.0, so the gesture counts as horizontal and is not intercepted.
          if (offsetX / offsetY > 1.3) {
            interceptAllowed = false;
          } else {
            interceptAllowed = true;
          }
          isFirstMove = false;
        } else {
          // Moves still inside the slop are left to NestedScrollView's own interception.
          return super.onInterceptTouchEvent(event);
        }
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      // Ending within the slop of the down point counts as a tap, so the event is not intercepted;
      // the down point and the horizontal flag are reset.
      if (Math.abs(downX - event.getX()) < touchSlop && Math.abs(downY - event.getY()) < touchSlop) {
        isTap = true;
      }
      interceptAllowed = true;
      downY = -1;
      downX = -1;
    }
    if (isTap || !interceptAllowed) {
      return false;
    }
    // Vertical drags are taken only while the head is below the top; after that the inside view
    // receives them.
    return this.scrollY < this.fixedHeadTop;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    this.scrollY = t;
  }

  @Override
  public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
    // Accepts every nested scroll from any descendant on any axis.
    return true;
  }

  @Override
  public void onNestedScrollAccepted(View child, View target, int axes) {
    nestedScrollingHelper.onNestedScrollAccepted(child, target, axes);
  }

  @Override
  public void onStopNestedScroll(View target) {
    nestedScrollingHelper.onStopNestedScroll(target);
  }

  /**
   * Distance the child leaves unconsumed is ignored.
   */
  @Override
  public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

  }

  @Override
  public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    // The outer view takes the scroll only while the inner view is at its top,
    // and scrolls up only until the fixed head reaches the top.
    if (getInsiderScrollY() <= 0) {
      if (dy >= 0 && scrollY >= fixedHeadTop) {
        dy = 0;
      }
    } else {
      dy = 0;
    }
    // With the inside view at its top, scrollY 50, fixedHeadTop 200 and dy 30, this view scrolls
    // by 30 and reports all 30 consumed, so the child moves nothing.
    scrollTo(0, getScrollY() + dy);
    consumed[1] = dy;
  }

  @Override
  public int getNestedScrollAxes() {
    return nestedScrollingHelper.getNestedScrollAxes();
  }

  @Override
  public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
    // Returning false leaves every fling to the child.
    return false;
  }

  public interface OnTouchDispatchListener {

    void onEvent(MotionEvent ev);
  }
}
