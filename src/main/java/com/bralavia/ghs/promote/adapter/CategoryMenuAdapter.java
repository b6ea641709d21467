/*
 * Renders each top-level PromoteCategory as a title with its children inflated as rows beneath it.
 * Each bind highlights child rows and passes taps on a child row to the OnChildClickListener given
 * at construction. The highlight reads two pieces of state: selectedCategoryId, fixed at
 * construction, and filterKeyword, set later through setFilterKeyword. A non-empty filterKeyword
 * takes priority over selectedCategoryId.
 */
package com.bralavia.ghs.promote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.promote.data.model.PromoteCategory;
import com.bralavia.view.adapter.BaseItemAdapter;

public class CategoryMenuAdapter extends BaseItemAdapter<PromoteCategory> {

    /**
     * 已选中的一级分类ID
     */
    private String selectedCategoryId;

    /**
     * 已选中的二级分类ID
     */
    private String filterKeyword;

    private OnChildClickListener listener;

    public CategoryMenuAdapter(Context context, String categoryId, OnChildClickListener listener) {
        super(context, R.layout.item_menu);
        this.listener = listener;
        this.selectedCategoryId = categoryId;
    }

    /**
     * Only stores the value; rows already on screen keep their colours until they are bound again.
     */
    public void setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
    }

    @Override
    public void bindView2(ViewHolder holder, int pos, final PromoteCategory menuListModel) {
        if (menuListModel != null) {
            // 一级名称
            TextView tvCategoryTitle = (TextView) holder.findView(R.id.tv_category_title);
            // 二级
            LinearLayout childrenLayout = (LinearLayout) holder.findView(R.id.children_container);
            // 一级分类
            tvCategoryTitle.setText(menuListModel.title);
            // 清空子节点
            childrenLayout.removeAllViews();
            // Children are inflated afresh on each bind, so a row that none of the branches below
            // colours shows the layout's own background.
            for (int i = 0; i < menuListModel.children.size(); i++) {
                View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_menu_children, null);
                TextView childrenTitle = (TextView) childView.findViewById(R.id.children_title);
                childrenTitle.setText(menuListModel.children.get(i).title);
                childrenLayout.addView(childView);
                // 设置选择状态
                if (StringUtil.isNotEmpty(filterKeyword)) {
                    // Keyword mode: in every row, children whose categoryId equals filterKeyword
                    // get color_12 and all others get color_white.
                    if (StringUtil.isEqual((CharSequence) filterKeyword, (CharSequence) menuListModel.children.get(i).categoryId)) {
                        childView.setBackgroundColor(UICompatUtils.getColor(getContext(), R.color.color_12));
                    } else {
                        childView.setBackgroundColor(UICompatUtils.getColor(getContext(), R.color.color_white));
                    }
                } else if (StringUtil.isEmpty(selectedCategoryId)) {
                    // 没有选择分类 默认选中某个课程分类
                    if (pos == 0 && i == 0) {
                        childView.setBackgroundColor(UICompatUtils.getColor(getContext(), R.color.color_12));
                    } else {
                        childView.setBackgroundColor(UICompatUtils.getColor(getContext(), R.color.color_white));
                    }
                } else {
                    // Selected mode: only the row whose categoryId equals selectedCategoryId is
                    // coloured, with its first child highlighted. For example, with
                    // selectedCategoryId "A" the row for A shows child 0 in color_12 and the rest
                    // white, while rows for other IDs stay uncoloured.
                    if (menuListModel.categoryId.equals(selectedCategoryId)) {
                        if (i == 0) {
                            childView.setBackgroundColor(UICompatUtils.getColor(getContext(), R.color.color_12));
                        } else {
                            childView.setBackgroundColor(UICompatUtils.getColor(getContext(), R.color.color_white));
                        }
                    }
                }
                // Captured as a final local so each row's listener reports its own child rather
                // than reading the loop index later.
                final PromoteCategory child = menuListModel.children.get(i);
                childView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // With no listener, taps on child rows do nothing.
                        if (listener != null) {
                            listener.onChildClick(child);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the child PromoteCategory whose row was tapped.
     */
    public interface OnChildClickListener {
        void onChildClick(PromoteCategory category);
    }
}
