/*
 * A ViewPager that keeps one PagerItem per page and answers getInsideScrollY with the scroll
 * offset of the current page's InsideScrollable, or 0 when there is none to ask.
 */
package com.miretor.stl.ui.widget.nested;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class InsideViewPager extends ViewPager implements InsideScrollable {

  private List<PagerItem> items;

  public InsideViewPager(Context context) {
    this(context, null);
  }

  public InsideViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    initItems();
  }

  private void initItems() {
    items = new ArrayList<>();
  }

  /**
   * A null or empty list leaves the stored items unchanged; any other list replaces them in full.
   */
  public void setViewData(List<PagerItem> listItem) {
    if (listItem == null || listItem.isEmpty()) {
      return;
    }
    items.clear();
    items.addAll(listItem);
  }

  /**
   * The items list must be indexed like the pages, because the current page index is used on it
   * directly and an index beyond its size throws.
   */
  @Override
  public int getInsideScrollY() {
    if (items == null) {
      return 0;
    }
    if (items.get(getCurrentItem()) == null) {
      return 0;
    }
    if (items.get(getCurrentItem()).getInsideScrollable() == null) {
      return 0;
    }
    return items.get(getCurrentItem()).getInsideScrollable().getInsideScrollY();
  }

}
