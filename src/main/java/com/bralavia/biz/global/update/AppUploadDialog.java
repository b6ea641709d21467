/*
 * Shows an app update prompt built from an AppVersionInfo: a title with the version, formatted
 * release notes, and either cancel plus upgrade buttons or, for a forced update, the upgrade
 * button alone. Callers go through createBuilder, setUpdateInfo and build, which stores the
 * builder on the dialog so initView can read updateInfo. Pressing upgrade reveals the download
 * area, asks AppUploadViewModel to fetch the URL and swaps in a single cancel-download button.
 * observeData follows the view model's progress and finished LiveData to update the bar and size
 * labels and to close the dialog.
 */
package com.bralavia.biz.global.update;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.DisplayUtil;
import com.miretor.stl.util.text.TextFormatter;
import com.bralavia.biz.global.R;
import com.bralavia.biz.global.data.model.AppVersionInfo;
import com.bralavia.component.page.BizDialogFragment;

public class AppUploadDialog extends BizDialogFragment<AppUploadViewModel>
{
    /**
     * Set only by Builder.build; initView and observeResult read updateInfo through it.
     */
    private Builder builder;

    private TextView    titleView;
    private ViewStub    contentStub;
    private ProgressBar progressBar;
    private TextView    nowDownloadView;
    private TextView    totalDownloadView;
    private View        downloadView;
    private ViewStub    twoBtnStub;
    private ViewStub    singleBtnStub;

    public static Builder createBuilder( FragmentActivity activity )
    {
        return new Builder( activity );
    }

    public static class Builder
    {
        private FragmentActivity activity;
        private AppVersionInfo updateInfo;

        Builder( FragmentActivity activity )
        {
            this.activity = activity;
        }

        public Builder setUpdateInfo( AppVersionInfo info )
        {
            updateInfo = info;
            return this;
        }

        /**
         * The builder is attached before showPageAs so that the view setup can find updateInfo;
         * the dialog is then made non-cancelable, leaving its buttons as the way to close it.
         */
        public AppUploadDialog build()
        {
            AppUploadDialog dialog = new AppUploadDialog();
            dialog.builder = this;
            dialog.showPageAs( activity, "app升级弹窗" );
            dialog.setCancelable( false );

            return dialog;
        }
    }

    @Override
    public void observeData()
    {
        // Each update fills the bar and labels; for example, percent 45 with 4718592 bytes
        // downloaded of 10485760 shows "45%(4.50 MB)" and "共:10.00 MB".
        getViewModel().progress.observe( this, new Observer<DownloadProgress>()
        {
            @Override
            public void onChanged( @Nullable DownloadProgress progressInfo )
            {
                if ( progressInfo != null )
                {
                    progressBar.setProgress( progressInfo.percent );
                    nowDownloadView.setText( String.format( "%s(%s)", progressInfo.percent + "%",
                            getViewModel().formatSize( progressInfo.downloaded ) ) );
                    totalDownloadView.setText( String.format( "共:%s", getViewModel().formatSize( progressInfo.total ) ) );
                    // The dialog closes once the download reaches 100 percent; installation is
                    // started separately by the view model's success callback.
                    if ( progressInfo.percent >= 100 )
                    {
                        dismiss();
                    }
                }
            }
        } );

        // finished is posted by the view model when a download fails, so the dialog closes after
        // its error toast.
        getViewModel().finished.observe( this, new Observer<Object>()
        {
            @Override
            public void onChanged( @Nullable Object o )
            {
                dismiss();
            }
        } );
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_app_update;
    }

    @Override
    public void bindView( View convertView )
    {
        singleBtnStub = convertView.findViewById( R.id.singleBtnViewStub );
        twoBtnStub = convertView.findViewById( R.id.twoBtnViewStub );
        titleView = convertView.findViewById( R.id.app_update_title );
        contentStub = convertView.findViewById( R.id.textContent );
        progressBar = convertView.findViewById( R.id.progress_bar_update );
        nowDownloadView = convertView.findViewById( R.id.now_download );
        totalDownloadView = convertView.findViewById( R.id.total_download );
        downloadView = convertView.findViewById( R.id.download_view );
    }

    @Override
    public void initView( View view, Bundle bundle )
    {
        // observeResult fills the title and content first, and dismisses the dialog itself if
        // there is no update info; the check below then skips building the buttons.
        observeResult();
        if ( builder.updateInfo == null )
        {
            return;
        }

        // A ViewStub can be inflated only once, so this two-button row is created once per dialog.
        View inflatedLayout = twoBtnStub.inflate();
        ShapeButton leftBtn = inflatedLayout.findViewById( R.id.dialog_btn_left );
        ShapeButton rightBtn = inflatedLayout.findViewById( R.id.dialog_btn_right );
        rightBtn.setText( "立即升级" );
        leftBtn.setText( "取消" );
        leftBtn.setOnClickListener( new OnViewClickListener()
        {
            @Override
            public void onViewClick( View view )
            {
                dismiss();
            }
        } );

        // 强制升级时隐藏取消按钮
        if ( builder.updateInfo.forceUpdate )
        {
            leftBtn.setVisibility( View.GONE );
            // With cancel hidden the upgrade button's bottom-left corner gets a 4dp radius; beside
            // a visible cancel button that corner is left square.
            rightBtn.setBottomLeftRadius( DisplayUtil.dpToPx( 4.0F ) );
        }
        else
        {
            leftBtn.setVisibility( View.VISIBLE );
            rightBtn.setBottomLeftRadius( DisplayUtil.dpToPx( 0.0F ) );
        }

        rightBtn.setOnClickListener( new OnViewClickListener()
        {
            @Override
            public void onViewClick( View view )
            {
                if ( builder.updateInfo != null )
                {
                    String apkUrl = builder.updateInfo.downloadUrl;
                    downloadView.setVisibility( View.VISIBLE );
                    getViewModel().downloadApk( apkUrl );

                    // After inflation, setVisibility on the stub applies to the inflated
                    // two-button row, hiding it so this click cannot run again and inflate
                    // singleBtnStub a second time.
                    twoBtnStub.setVisibility( View.GONE );
                    View singleBtnLayout = singleBtnStub.inflate();
                    ShapeButton rightBtn = singleBtnLayout.findViewById( R.id.dialog_btn );
                    rightBtn.setText( "取消下载" );
                    rightBtn.setOnClickListener( new OnViewClickListener()
                    {
                        @Override
                        public void onViewClick( View view )
                        {
                            // Cancels by the same URL string that was passed to downloadApk, then
                            // closes the dialog.
                            getViewModel().cancelDownload( apkUrl );
                            dismiss();
                        }
                    } );

                }
            }
        } );
    }

    /**
     * Despite its name, this sets the "发现新版本v%s" title, so versionName "2.1.0" gives
     * "发现新版本v2.1.0", and inflates the content stub to show the formatted release notes.
     */
    private void observeResult()
    {
        AppVersionInfo info = builder.updateInfo;
        if ( info == null )
        {
            dismiss();
            return;
        }
        titleView.setText( String.format( "发现新版本v%s", info.versionName ) );

        View inflatedLayout = contentStub.inflate();
        TextView textView = inflatedLayout.findViewById( R.id.textView );
        textView.setGravity( Gravity.CENTER_VERTICAL );
        CharSequence text = TextFormatter.format( info.content );
        textView.setText( text );
    }
}
