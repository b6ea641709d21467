/*
 * Shows a home page popup: an image that opens a link when tapped, with an optional close button.
 * A PopupBuilder holds the activity and the PopupInfo, and its build method creates the page,
 * hands it the builder, shows it and sets whether it can be cancelled. Tapping the image, tapping
 * the close button and the dismiss listener all go through dismissAndRecord. That method stores
 * the popup's rule info in the app cache under CACHE_KEY before closing.
 */
package com.bralavia.ghs.home.tab.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.miretor.btl.page.impl.dialog.DialogDismissListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.data.model.PopupInfo;

public class HomePopupDialog extends BaseFragment<BizViewModel> {

    /**
     * Cache key under which the rule info of the last closed popup is kept.
     */
    public static final String CACHE_KEY = "cache_popup_info";

    private ImageButton closeButton;
    private ImageView imageView;

    private PopupBuilder builder;

    public static PopupBuilder newBuilder(FragmentActivity activity) {
        return new PopupBuilder(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_popup;
    }

    @Override
    public void bindView(View view) {
        imageView = (ImageView) findViewById(R.id.iv_dialog);
        closeButton = (ImageButton) findViewById(R.id.ib_close);
    }

    @Override
    public void initView(View view, Bundle arguments) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Sizes come from AppUtils.scaleByScreenWidth applied to 600 and 800. This runs before the
        // builder check, so even a page that is about to be removed gets its image sized first.
        params.width = AppUtils.scaleByScreenWidth(600);
        params.height = AppUtils.scaleByScreenWidth(800);
        imageView.setLayoutParams(params);
        if (builder == null) {
            // Recreated by the system without its builder, so there is nothing to show.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        imageView.setImageBitmap(builder.data.bitmap);
        imageView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Opens the popup's url using the activity held by the builder, then records the
                // rule info and closes.
                Navigator.openIfValid(builder.activity, builder.data.url);
                dismissAndRecord();
            }
        });
        // Without canClose the close button gets no visibility change or listener here, and build
        // has already made the dialog non-cancelable.
        if (builder.data.canClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    dismissAndRecord();
                }
            });
        }
        // Covers dismissals that bypass the buttons, so the rule info is recorded however the
        // popup goes away.
        setDismissListener(new DialogDismissListener() {
            @Override
            public void onDismiss(Dialog dialog) {
                dismissAndRecord();
            }
        });
    }

    /**
     * 记录弹窗信息并关闭弹窗
     */
    private void dismissAndRecord() {
        // builder.data must be non-null here, and the cache write happens before dismiss is
        // called.
        CacheManager.appCache.put(CACHE_KEY, builder.data.popupRuleInfo);
        dismiss();
    }

    public static class PopupBuilder {

        private FragmentActivity activity;
        private PopupInfo data;

        public PopupBuilder(FragmentActivity activity) {
            this.activity = activity;
        }

        public PopupBuilder setData(PopupInfo popupInfo) {
            this.data = popupInfo;
            return this;
        }

        public HomePopupDialog build() {
            HomePopupDialog dialog = new HomePopupDialog();
            // The builder is attached before showPageAs so that initView finds it; a page
            // recreated without this step takes the removal branch there.
            dialog.builder = this;
            dialog.showPageAs(activity, "首页活动弹窗");
            // The dialog is cancelable only when there is data and that data allows closing, so
            // null data gives a non-cancelable dialog.
            dialog.setCancelable(data != null && data.canClose);
            return dialog;
        }
    }
}
