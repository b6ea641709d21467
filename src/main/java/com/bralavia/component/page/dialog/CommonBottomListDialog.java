/*
 * Bottom sheet that lists strings or ListDialogItem objects, with an optional title, a marker on
 * the selected row and a cancel button. A Builder collects the title, gravity, items, selected
 * index and click listener; build() creates the dialog, stores the builder in it and attaches it
 * to the activity. When the view is ready, the dialog reads that builder to fill an ItemAdapter
 * and to size the list. A row tap reports the position and the row text to the listener and then
 * dismisses the sheet.
 */
package com.bralavia.component.page.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.btl.page.Dismissible;
import com.miretor.stl.util.ScreenUtil;
import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.BizDialogFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.R;
import com.bralavia.view.adapter.CommonAdapter;

import java.util.List;

/**
 * @Description: 业务公共底部弹出框
 * 使用场景：列表点击值显示
 */
public class CommonBottomListDialog extends BizDialogFragment<BizViewModel> implements AdapterView.OnItemClickListener {

    /**
     * Tag passed to attach() when build() shows the dialog.
     */
    public static final String TAG = "底部弹出框";

    /**
     * Holds every display setting; it is set only by Builder.build() and read by onViewReady,
     * onItemClick and the adapter.
     */
    private Builder builder;

    private ListView listView;
    private ItemAdapter adapter;
    private View topView;
    private TextView titleView;
    /**
     * Called from the cancel button before dismissing; set through setCancelListener after
     * build().
     */
    private CancelListener cancelListener;

    /**
     * 设置动画
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is available here because the dialog is created before onActivityCreated;
        // the window is anchored to the bottom edge at full screen width with the slide style, and
        // a null window keeps its defaults.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.DialogBottomAnim;
            params.gravity = Gravity.BOTTOM;
            params.width = ScreenUtil.getScreenWidth(getContext());
        }
    }

    /**
     * 返回创造器
     */
    public static Builder builder(FragmentActivity activity) {
        return new Builder(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_bottom_list;
    }

    @Override
    public void bindView(View view) {
        listView = findViewById(R.id.list_view);
        topView = findViewById(R.id.top);
        titleView = findViewById(R.id.title);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the sheet is dismissed either way.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        if (builder == null) {
            // Recreated by the system without its builder, so there is nothing to show. dismiss()
            // does nothing before the page is resumed, so the fragment is removed directly.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // The title row keeps its layout visibility unless a non-empty title is given.
        if (!TextUtils.isEmpty(builder.title)) {
            topView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
        }
        adapter = new ItemAdapter(getContext());
        adapter.setData(builder.items);
        try {
            RelativeLayout.LayoutParams layoutParams;
            // Up to six rows wrap their content; seven or more get a fixed height of five and a
            // half rows and scroll. Example: at density 2 a row is 98 px, so the list is (int)(5.5
            // * 98) = 539 px tall.
            if (builder.items.size() <= 6) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(5.5 * getItemHeight(getContext())));
            }
            listView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // 保持原有布局参数
        }
        listView.setAdapter(adapter);
        // Rows get no click handling when no listener was given.
        if (builder.itemClickListener != null) {
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * 回调点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The reported text is the string itself, getText() for a ListDialogItem, and an empty
        // string for any other type; the sheet closes after the listener returns.
        if (builder.itemClickListener != null) {
            String text = "";
            Object item = adapter.getItem(position);
            if (item instanceof String) {
                text = String.valueOf(item);
            } else if (item instanceof ListDialogItem) {
                text = ((ListDialogItem) item).getText();
            }
            builder.itemClickListener.onItemClick(this, position, text);
            dismiss();
        }
    }

    @Override
    public void observeViewModel() {

    }

    /**
     * Chainable after build(); the listener runs when the cancel button is tapped.
     */
    public CommonBottomListDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * 返回单个Item 的高度
     */
    private int getItemHeight(Context context) {
        // Converts a 49 dp row height to pixels, rounding to nearest: density 3 gives (int)(147 +
        // 0.5) = 147 px. Without a context it returns WRAP_CONTENT instead of a pixel size.
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(49 * scale + 0.5f);
    }

    /**
     * 创建者扮演者
     */
    public static class Builder {

        private String title;
        /**
         * Applied to each row's text view; centred unless setGravity changes it.
         */
        private int gravity = Gravity.CENTER;
        private ItemClickListener itemClickListener;
        private List<? extends Object> items;
        /**
         * Row index that gets the current marker; by default the first row, and an index outside
         * the list marks no row.
         */
        private int selectedIndex = 0;
        private FragmentActivity activity;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Items may be Strings or ListDialogItem objects; for any other type no text is set and an
         * error is logged.
         */
        public Builder setItems(int selectedIndex, List<? extends Object> items, ItemClickListener itemClickListener) {
            this.selectedIndex = selectedIndex;
            this.items = items;
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * Links the dialog and this builder before attaching, since onViewReady reads the builder;
         * the sheet is always made cancelable.
         */
        public CommonBottomListDialog build() {
            CommonBottomListDialog dialog = new CommonBottomListDialog();
            dialog.builder = this;
            dialog.attach(this.activity, TAG);
            dialog.setCancelable(true);
            return dialog;
        }
    }

    /**
     * 适配器
     */
    private class ItemAdapter extends CommonAdapter<Object> {

        public ItemAdapter(Context context) {
            super(context, R.layout.item_dialog_common_bottom_list);
        }

        @Override
        public void bindItem(ViewHolder vh, int position, Object item) {
            // The current-row marker shows only at selectedIndex.
            View currentMode = vh.getView(R.id.currentMode);
            View bottomLine = vh.getView(R.id.bottom_line);
            if (builder.selectedIndex == position) {
                currentMode.setVisibility(View.VISIBLE);
            } else {
                currentMode.setVisibility(View.GONE);
            }
            TextView text = vh.getView(R.id.text);
            if (item != null) {
                if (item instanceof String) {
                    text.setText(HtmlUtil.fromHtml(String.valueOf(item)));
                } else if (item instanceof ListDialogItem) {
                    text.setText(HtmlUtil.fromHtml(((ListDialogItem) item).getText()));
                } else {
                    LogUtil.error("传入数据类型不符, 请数据模型实现ListDialogItem接口");
                }

                text.setGravity(builder.gravity);
                // Hides the divider under the last row: with 4 items, position 3 gets no divider
                // and positions 0 to 2 do.
                bottomLine.setVisibility(adapter.getDataCount() - 1 == position ? View.GONE : View.VISIBLE);
            }
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the dialog as Dismissible, the tapped position and the row text resolved in
         * onItemClick.
         */
        void onItemClick(Dismissible dialog, int position, String item);
    }

    public interface CancelListener {
        void onCancel();
    }
}
