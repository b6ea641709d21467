/*
 * A fragment dialog that slides up from the bottom at full screen width and lists service titles
 * with their content. It is created only through Builder: build() stores the builder on a new
 * dialog, then calls showPage. initView reads the builder's items, fills the container with one
 * inflated row per non-null item, and wires the close button to dismiss.
 */
package com.bralavia.ghs.course.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.ScreenUtil;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.course.data.model.CourseDetail;
import com.bralavia.ghs.home.R;

import java.util.List;

public class ServiceDialog extends BaseFragment<BizViewModel> {
    /**
     * Set by Builder.build before showPage, so it is available when initView reads the items.
     */
    private Builder builder;

    private ImageView closeButton;
    private LinearLayout itemContainer;

    public static Builder createBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_service;
    }

    @Override
    public void bindView(View v) {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        itemContainer = (LinearLayout) findViewById(R.id.view_container);
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });

        // With no builder or no items, the container keeps whatever its layout defines.
        if (builder != null && builder.items != null && !builder.items.isEmpty()) {
            // Any views already in the container are removed before the rows are added.
            itemContainer.removeAllViews();
            for (CourseDetail.ServiceItem item : builder.items) {
                // Null entries are skipped, so the row count can be smaller than the list size.
                if (item == null)
                    continue;
                View parent = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item_service, null);
                TextView title = (TextView) parent.findViewById(R.id.tv_title);
                TextView content = (TextView) parent.findViewById(R.id.tv_content);
                title.setText(item.title);
                content.setText(item.content);
                itemContainer.addView(parent);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window slides up with the bottom animation, anchored to the bottom, as wide as
            // the screen.
            lp.windowAnimations = R.style.DialogBottomAnim;
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtil.getScreenWidth(getContext());
        }
    }

    public void onRefresh() {

    }

    public static class Builder {
        private FragmentActivity activity;
        private List<CourseDetail.ServiceItem> items;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setItems(List<CourseDetail.ServiceItem> items) {
            this.items = items;
            return this;
        }

        /**
         * Creates the dialog, links it to this builder, shows it right away, and returns it.
         */
        public ServiceDialog build() {
            ServiceDialog dialog = new ServiceDialog();
            dialog.builder = this;
            dialog.showPage(activity);
            return dialog;
        }

    }
}
