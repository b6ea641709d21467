/*
 * Downloads the update package for AppUploadDialog through UpdateRepository into the "apk" path
 * from PrefsStore.files, reporting through LiveData, and then starts the system package installer
 * on the downloaded file. progress carries each DownloadProgress; finished is posted only when the
 * download fails.
 */
package com.bralavia.biz.global.update;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.miretor.stl.http.HttpResponse;
import com.miretor.stl.http.callback.DownloadCallback;
import com.miretor.stl.http.exception.HttpException;
import com.miretor.stl.http.request.HttpRequest;
import com.bralavia.biz.global.data.UpdateRepository;
import com.bralavia.component.http.HttpManager;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.util.storage.PrefsStore;

import java.io.File;
import java.util.Locale;

public class AppUploadViewModel extends BizViewModel
{

    /**
     * Both LiveData fields are package-private so the dialog in this package can observe them.
     */
    MutableLiveData<DownloadProgress>  progress  = new MutableLiveData<>();
    MutableLiveData<Object>            finished  = new MutableLiveData<>();
    private UpdateRepository repository = new UpdateRepository();

    @Override
    protected void release()
    {
    }

    @Override
    public void initData()
    {
    }

    public void downloadApk( final String apkUrl )
    {
     repository.download(apkUrl, PrefsStore.files.getPath("apk"),new DownloadCallback<File>() {
         @Override
         public void onStart() {
             // The "apk" storage is cleared as the download starts, before the new file is
             // written.
             PrefsStore.files.clear("apk");
         }

         @Override
         public void onSuccess(@NonNull HttpRequest call, @NonNull HttpResponse<File> response) {
             installApk(response.data);
         }

         @Override
         public void onError(@NonNull HttpRequest call, @NonNull HttpException error) {
             toast.show("下载出错，请稍候再试");
             // postValue is used because download callbacks may arrive off the main thread.
             finished.postValue(null);
         }

         @Override
         public void onProgress(long totalBytes, long downloadedBytes) {
             // The percent is computed in float; 2621440 of 10485760 bytes gives 0.25 * 100, so
             // 25.
             DownloadProgress progressInfo = new DownloadProgress(totalBytes,
                     downloadedBytes,
                     (int) (downloadedBytes * 1.0f / totalBytes * 100));
             progress.postValue(progressInfo);
         }
     });
    }



    public void cancelDownload( String url )
    {
        // The URL is passed as an Object to cancel the request started by downloadApk for that
        // URL.
        HttpManager.getInstance().cancel( (Object) url );
    }

    private void installApk( File file )
    {
        try
        {
            if ( !file.exists() )
            {
                toast.show( "安装包获取失败,请重新下载..." );
                return;
            }
            Intent intent = new Intent( Intent.ACTION_VIEW );
            Uri uri;
            if ( android.os.Build.VERSION.SDK_INT >= 24 )
            {
                String authority = getContext().getPackageName() + ".provider";
                uri = FileProvider.getUriForFile( getContext(), authority, file );
                // setFlags replaces all flags, so it must come before addFlags adds NEW_TASK
                // below.
                intent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            }
            else
            {
                uri = Uri.fromFile( file );
            }
            if ( uri != null )
            {
                intent.setDataAndType( uri, "application/vnd.android.package-archive" );
                // NEW_TASK lets startActivity be called from a context that is not an activity.
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                getContext().startActivity( intent );
            }
            else
            {
                toast.show( "安装包异常,请重新下载..." );
            }
        }
        catch ( Exception e )
        {
            toast.show( "安装失败,请重新下载..." );
        }
    }



    public String formatSize( double bytes )
    {
        // Converts bytes to megabytes with two decimals, for example 5242880 gives "5.00 MB"; the
        // fixed locale keeps the decimal separator a point.
        return String.format( Locale.CHINA, "%.2f MB", bytes / 1024 / 1024 );
    }
}
