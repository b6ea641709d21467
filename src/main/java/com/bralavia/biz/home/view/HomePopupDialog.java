/*
 * Shows a home-page promotion popup: one image sized from the screen width that opens a target
 * link when tapped, plus an optional close button. Callers set the image URL, target URL and
 * cancelable flag on a Builder, and build() creates the dialog, attaches the Builder and shows it.
 * onViewCreated2 reads everything from that Builder, and it dismisses at once if none is attached.
 */
package com.bralavia.biz.home.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.DisplayUtil;
import com.bralavia.biz.home.R;
import com.bralavia.component.page.BizDialogFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.router.Navigator;

public class HomePopupDialog extends BizDialogFragment<BizViewModel> {
    /**
     * Set only by Builder.build(); it stays null when the system recreates the dialog itself.
     */
    private Builder builder;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_popup;
    }

    public static Builder newBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    @Override
    public void bindView(View root) {
        imageView = findViewById(R.id.iv_dialog);
        closeButton = findViewById(R.id.ib_close);
    }

    private ImageView imageView;
    private ImageButton closeButton;

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        ViewGroup.LayoutParams imageViewParam = imageView.getLayoutParams();
        // The image width is the screen width minus a 38dp margin on each side, and the height is
        // four thirds of that width, using integer division. For example, a 1080px screen at
        // density 3 gives 1080 - 114*2 = 852 wide and 852*4/3 = 1136 high.
        imageViewParam.width = DisplayUtil.getScreenWidth(getContext()) - DensityUtil.dp(38f) * 2;
        imageViewParam.height = imageViewParam.width * 4 / 3;
        imageView.setLayoutParams(imageViewParam);

        if (builder == null) {
            // Recreated by the system without Builder, so there is nothing to show.
            dismiss();
            return;
        }
        ImageLoader.load(imageView, builder.imageUrl);
        imageView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The link is opened with the activity held by the Builder, and the dialog is then
                // dismissed.
                Navigator.open(builder.activity, builder.targetUrl);
                dismiss();
            }
        });

        // The close button gets a listener and is made visible only when the dialog is cancelable.
        if (builder.cancelable) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onDismissed() {

    }

    /**
     * Each setter returns the same Builder, so calls can be chained before build().
     */
    public static class Builder {
        private String imageUrl;
        private String targetUrl;
        private FragmentActivity activity;
        private boolean cancelable;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The Builder is attached before showPageAs, so the view setup can read it. Cancelable is
         * applied to the new dialog right after it is shown.
         */
        public HomePopupDialog build() {
            HomePopupDialog dialog = new HomePopupDialog();
            dialog.builder = this;
            dialog.showPageAs(activity, "首页活动弹窗");
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
