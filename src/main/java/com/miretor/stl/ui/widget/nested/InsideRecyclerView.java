/*
 * A RecyclerView that always installs a vertical LinearLayoutManager and reports an estimate of
 * its vertical scroll offset through InsideScrollable, so an enclosing view can tell whether the
 * list is at its top.
 */
package com.miretor.stl.ui.widget.nested;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class InsideRecyclerView extends RecyclerView implements InsideScrollable {

  public InsideRecyclerView(Context context) {
    super(context);
    initLayoutManager();
  }

  public InsideRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initLayoutManager();
  }

  private void initLayoutManager() {
    setLayoutManager(new LinearLayoutManager(getContext()));
  }

  @Override public int getInsideScrollY() {
    return getScrollYDistance();
  }

  /**
   * Assumes every item is as tall as the first visible one: position 3, height 100 and top -40
   * give 340. Returns 0 without a layout manager or when no item is laid out, and the cast
   * requires the layout manager to stay a LinearLayoutManager.
   */
  public int getScrollYDistance() {
    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
    if (layoutManager != null) {
      int position = layoutManager.findFirstVisibleItemPosition();
      View firstVisiableChildView = layoutManager.findViewByPosition(position);
      if (firstVisiableChildView != null) {
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
      }
    }
    return 0;
  }

}
