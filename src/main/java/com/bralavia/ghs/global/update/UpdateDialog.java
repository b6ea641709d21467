/*
 * Update prompt built as a fragment. It shows the version title and an HTML description, then
 * downloads the APK through AppUploadViewModel when the user taps update. Builder holds the
 * activity and the VersionInfo. build creates the fragment, gives it the builder, shows it and
 * sets it not cancelable. initView wires the close button, which is hidden for forced updates, and
 * the update button, which turns into a cancel button once a download starts. Progress updates
 * fill the bar and texts, and the dialog closes at 100 percent or when finishEvent fires.
 */
package com.bralavia.ghs.global.update;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.component.util.ChannelHelper;
import com.bralavia.ghs.global.cache.model.VersionInfo;
import com.bralavia.ghs.home.R;

public class UpdateDialog extends BaseFragment<AppUploadViewModel> {
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;
    private ProgressBar progressBar;
    private TextView nowDownloadView;
    private TextView totalDownloadView;
    private View downloadView;
    private ShapeButton updateButton;

    /**
     * Set only by Builder.build, and initView reads builder.info, so the fragment has to be
     * created through build.
     */
    private Builder builder;

    public static Builder createBuilder(FragmentActivity activity) {
        Builder builder = new Builder(activity);
        return builder;
    }

    @Override
    public void observeViewModel() {
        getViewModel().progress.observe(this, new Observer<DownloadProgress>() {
            @Override
            public void onChanged(DownloadProgress integer) {
                if (integer != null) {
                    progressBar.setProgress(integer.percent);
                    // Example: percent 45 with 4,718,592 bytes downloaded shows "45%(4.50 MB)".
                    nowDownloadView.setText(String.format("%s(%s)", integer.percent + "%", getViewModel().formatSize(integer.downloaded)));
                    totalDownloadView.setText(String.format("共:%s", getViewModel().formatSize(integer.total)));
                    // Reaching 100 percent only closes the dialog; the view model starts the
                    // installer on its own when the download completes.
                    if (integer.percent >= 100) {
                        dismiss();
                    }
                }
            }
        });
        // In the shown code this fires only after a download error.
        getViewModel().finishEvent.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_update;
    }

    @Override
    public void bindView(View rootView) {
        closeButton = findViewById(R.id.dialog_close);
        titleView = findViewById(R.id.app_update_title);
        contentView = findViewById(R.id.tv_content);
        progressBar = findViewById(R.id.progress_bar_update);
        nowDownloadView = findViewById(R.id.now_download);
        totalDownloadView = findViewById(R.id.total_download);
        downloadView = findViewById(R.id.download_view);
        updateButton = findViewById(R.id.btn_update);
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // bindUpdateInfo already calls dismiss when info is null; the return below keeps listeners
        // from being wired on a closing dialog.
        bindUpdateInfo();
        if (builder.info == null) {
            // already dismissed, nothing to show
            return;
        }
        // A forced update leaves no close button, and build also calls setCancelable(false).
        if (builder.info.forceUpdate) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    dismiss();
                }
            });
        }
        updateButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (builder.info != null) {
                    // The URL is worked out once and captured, so the cancel listener cancels
                    // under the same key that download used.
                    String goUrl = getDownloadPath();
                    downloadView.setVisibility(View.VISIBLE);
                    getViewModel().download(goUrl);
                    updateButton.setText("取消下载");
                    // Replacing the listener makes a second tap cancel and close the dialog
                    // instead of starting another download.
                    updateButton.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            getViewModel().reportDownload(goUrl);
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    private String getDownloadPath() {
        // No separator is added after downloadUrl: with "base/", version "2.1.0" and channel
        // "main", the result is "base/2.1.0/main.apk", so downloadUrl must end with its own
        // separator.
        String goUrl = builder.info.downloadUrl + builder.info.version + "/" + ChannelHelper.getChannel() + ".apk";
        return goUrl;
    }

    private void bindUpdateInfo() {
        VersionInfo mVersionInfo = builder.info;
        if (mVersionInfo == null) {
            dismiss();
            return;
        }
        titleView.setText(String.format("发现新版本v%s", mVersionInfo.version));
        // versionDesc is HTML, so tags in it are rendered as formatting.
        contentView.setText(HtmlUtil.fromHtml(mVersionInfo.versionDesc));
    }

    public static class Builder {
        private FragmentActivity activity;
        private VersionInfo info;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setInfo(VersionInfo info) {
            this.info = info;
            return this;
        }

        public UpdateDialog build() {
            UpdateDialog dialog = new UpdateDialog();
            dialog.builder = this;
            // setCancelable(false) is applied after the show call, to the same instance that is
            // returned.
            dialog.showPageAs(activity, "app升级弹窗");
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
