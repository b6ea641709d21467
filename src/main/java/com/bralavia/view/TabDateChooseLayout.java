/*
 * A horizontal row of equal-weight tabs, each showing a title, a description and an indicator bar,
 * with one tab checked at a time. Colors, text sizes and the indicator width come from XML
 * attributes or from defaults at construction. setContent inflates one item view per ItemData,
 * tags each with its position and checks the first. A tap recolors every tab through setTabChecked
 * and then reports the tapped position, while selectTab changes the checked tab without reporting
 * it. setTabChecked depends on the item layout's child order, so that layout and this class must
 * change together.
 */
package com.bralavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.ghs.base.R;

import java.util.List;

public class TabDateChooseLayout extends LinearLayout {

    /**
     * Colors are ARGB ints. The size and width fields hold pixels, or -1 when unset.
     */
    private int uncheckedTitleColor, checkedTitleColor, titleTextSize;
    private int uncheckedDescColor, checkedDescColor, descTextSize;
    private int indicatorColor, indicatorWidth;

    private OnTabItemClickListener onTabItemClickListener;

    public TabDateChooseLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public TabDateChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TabDateChooseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Attributes are read only when attrs is non-null, else the defaults apply. A size attribute that is not given stays
     * -1, which setContent takes as "keep the size from the item layout".
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TabDateChooseLayout);
            uncheckedTitleColor = a.getColor(R.styleable.TabDateChooseLayout_tcl_uncheckedTitleColor, Color.parseColor("#333333"));
            checkedTitleColor = a.getColor(R.styleable.TabDateChooseLayout_tcl_checkedTitleColor, Color.parseColor("#F2A900"));
            titleTextSize = a.getDimensionPixelSize(R.styleable.TabDateChooseLayout_tcl_titleTextSize, -1);
            uncheckedDescColor = a.getColor(R.styleable.TabDateChooseLayout_tcl_uncheckedDescColor, Color.parseColor("#333333"));
            checkedDescColor = a.getColor(R.styleable.TabDateChooseLayout_tcl_checkedDescColor, Color.parseColor("#F2A900"));
            descTextSize = a.getDimensionPixelSize(R.styleable.TabDateChooseLayout_tcl_descTextSize, -1);

            indicatorColor = a.getColor(R.styleable.TabDateChooseLayout_tcl_indicatorColor, Color.parseColor("#F2A900"));
            indicatorWidth = a.getDimensionPixelSize(R.styleable.TabDateChooseLayout_tcl_indicatorWidth, -1);
            a.recycle();
        } else {
            uncheckedTitleColor = uncheckedDescColor = Color.parseColor("#333333");
            checkedTitleColor = checkedDescColor = indicatorColor = Color.parseColor("#F2A900");
            titleTextSize = descTextSize = indicatorWidth = -1;
        }
    }

    /**
     * Each call first discards the previous tabs, so it can be called again with a new list. An
     * empty list leaves the row empty, and the final checking step then finds no tab to check.
     */
    public void setContent(List<TabDateChooseLayout.ItemData> list) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        removeAllViews();

        int i = 0;
        for (TabDateChooseLayout.ItemData data : list) {
            // Inflated without a parent, so the params built below are the only layout params the
            // item gets in this row.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_date_item, null);
            TextView tvTitle = item.findViewById(R.id.tv_title);
            TextView tvDesc = item.findViewById(R.id.tv_desc);
            View indicator = item.findViewById(R.id.view_item_indicator);

            indicator.setBackgroundColor(indicatorColor);
            // Only an explicitly given width or size overrides the item layout.
            if (indicatorWidth != -1) {
                indicator.getLayoutParams().width = indicatorWidth;
            }
            if (titleTextSize != -1) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }
            if (descTextSize != -1) {
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
            }
            tvTitle.setTextColor(uncheckedTitleColor);
            tvTitle.setText(data.title);
            tvDesc.setText(data.desc);

            // WRAP_CONTENT width with weight 1 splits the leftover width equally among the tabs,
            // and MATCH_PARENT height fills the row.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;

            // The tag is the position that the click listener reads back. The description color
            // and indicator visibility are set only by setTabChecked.
            item.setTag(i++);
            item.setOnClickListener(itemClickListener);
            addView(item, params);
        }
        // Only tab 0 is switched to its checked look here.
        setTabChecked(0, true);
    }

    /**
     * One listener is shared by all items. It reads the position from the tag, checks that tab and
     * unchecks the rest, then notifies the listener if one is set.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            int index = ((int) v.getTag());
            for (int i = 0; i < getChildCount(); i++) {
                setTabChecked(i, (i == index));
            }
            if (onTabItemClickListener != null) {
                onTabItemClickListener.onItemSelected(index);
            }
        }
    };

    /**
     * An out-of-range index is ignored. The casts expect the item root to be a RelativeLayout
     * whose first child is a LinearLayout holding the title at 0 and the description at 1, with
     * the indicator as the last child. The indicator is made INVISIBLE rather than GONE, so it
     * keeps its space and the tab does not shift.
     */
    private void setTabChecked(int index, boolean checked) {
        if (getChildAt(index) == null) {
            return;
        }

        RelativeLayout item = (RelativeLayout) getChildAt(index);

        LinearLayout titleLayout = (LinearLayout) item.getChildAt(0);
        TextView tvTitle = (TextView) titleLayout.getChildAt(0);
        TextView tvDesc = (TextView) titleLayout.getChildAt(1);
        tvTitle.setTextColor(checked ? checkedTitleColor : uncheckedTitleColor);
        tvDesc.setTextColor(checked ? checkedDescColor : uncheckedDescColor);

        View indicator = item.getChildAt(item.getChildCount() - 1);
        indicator.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Checks the given tab and unchecks the rest without calling the listener. An index outside
     * the tabs leaves every tab unchecked.
     */
    public void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            setTabChecked(i, (i == index));
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
    }

    /**
     * A plain holder whose fields are handed to setText unchanged, null included.
     */
    public static class ItemData {
        public String title;
        public String desc;

        public ItemData() {
        }

        public ItemData(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    /**
     * index is the 0-based position of the tapped tab in the list given to setContent.
     */
    public interface OnTabItemClickListener {
        void onItemSelected(int index);
    }

}
