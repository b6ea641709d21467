/*
 * Shows a share sheet pinned to the bottom of the screen, with share platforms in a grid, and
 * passes the chosen platform to ShareHelper. Callers configure it through ShareDialogBuilder,
 * whose build() both creates and shows the dialog. That builder stays the dialog's only source of
 * the share model and callback. setupView takes the platform list from the model and falls back to
 * the SharePlatform defaults, and a tap on a grid item shares and then dismisses. The dialog is
 * not cancelable, so it closes only through the cancel button or a platform tap.
 */
package com.bralavia.component.page.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.ScreenUtil;
import com.bralavia.component.page.BizDialogFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.R;
import com.bralavia.component.umeng.share.SharePlatform;
import com.bralavia.component.umeng.share.callback.ShareCallback;
import com.bralavia.component.umeng.share.model.ShareModel;
import com.bralavia.view.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BizDialogFragment<BizViewModel> {

    public static final String DIALOG_TAG = "share_dialog";


    /**
     * Set only by ShareDialogBuilder.build(). It is kept in a plain field rather than in the
     * fragment arguments, so a fragment the system recreates has it null.
     */
    private ShareDialogBuilder builder;

    public static ShareDialogBuilder newBuilder(FragmentActivity activity) {
        return new ShareDialogBuilder(activity);
    }

    private GridView gridView;
    private ShapeButton cancelButton;

    @Override
    public void onDataLoaded() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void bindView(View rootView) {
        gridView = findViewById(R.id.share_gridview);
        cancelButton = findViewById(R.id.cancel);
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        if (builder == null) {
            // Recreated by the system without its builder, so there is nothing to show. dismiss()
            // does nothing before the page is resumed, so the fragment is removed directly.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        ShareAdapter adapter = new ShareAdapter(getContext());
        // The model's own platform names are used only when the list is non-null and non-empty. A
        // null model, a null list or an empty list shows the defaults.
        if (builder.shareModel != null && builder.shareModel.platforms != null && builder.shareModel.platforms.size() > 0) {
            adapter.addAll(resolvePlatforms(builder.shareModel.platforms));
        } else {
            adapter.addAll(SharePlatform.getDefaultPlatforms());
        }
        gridView.setAdapter(adapter);
        cancelButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adjusts the dialog window once it exists: it slides in with the bottom animation, sits
        // at the bottom edge and spans the full screen width.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.DialogBottomAnim;
        params.gravity = Gravity.BOTTOM;
        params.width = ScreenUtil.getScreenWidth(getActivity());
    }

    /**
     * Maps platform names to SharePlatform values in input order and skips any name that fromName
     * does not recognise. A duplicate name gives a duplicate entry, and if no name matches the
     * defaults are returned, just as for an empty list.
     */
    private List<SharePlatform> resolvePlatforms(List<String> platforms) {
        List<SharePlatform> temp = new ArrayList<>();
        for (String id : platforms) {
            if (SharePlatform.fromName(id) != null) {
                temp.add(SharePlatform.fromName(id));
            }
        }
        if (temp.isEmpty()) {
            return SharePlatform.getDefaultPlatforms();
        }
        return temp;
    }

    private class ShareAdapter extends CommonAdapter<SharePlatform> {
        public ShareAdapter(Context context) {
            super(context, R.layout.share_item);
        }

        @Override
        public void convert(ViewHolder holder, int position, final SharePlatform platform) {
            ImageView iconView = holder.getView(R.id.share_icon);
            TextView titleView = holder.getView(R.id.share_title);
            // A null item is left unbound, so no icon, title or click handler is set for it.
            if (platform != null) {
                holder.getConvertView().setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares using the model and callback held by the builder, and the sheet
                        // closes right after the share call is made.
                        ShareHelper.share(getActivity(), platform, builder.shareModel, builder.shareCallback);
                        dismiss();
                    }
                });
                iconView.setImageResource(platform.getIcon());
                titleView.setText(platform.getTitle());
            }
        }
    }

    public static class ShareDialogBuilder {

        private FragmentActivity activity;
        private ShareModel shareModel;
        private ShareCallback shareCallback;

        public ShareDialogBuilder(FragmentActivity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setShareModel(ShareModel model) {
            this.shareModel = model;
            return this;
        }

        public ShareDialogBuilder setShareCallback(ShareCallback callback) {
            this.shareCallback = callback;
            return this;
        }

        /**
         * Creates the dialog, attaches this builder and shows it under DIALOG_TAG in one step, so
         * the caller gets back a dialog that is already being shown.
         */
        public ShareDialog build() {
            ShareDialog dialog = new ShareDialog();
            dialog.builder = this;
            dialog.showPageAs(activity, DIALOG_TAG);
            dialog.setCancelable(false);
            return dialog;
        }
    }

}
