/*
 * Downloads an APK into the download cache, reports progress through LiveData, and opens the
 * system package installer on the saved file. UpdateDialog calls download, observes progress and
 * finishEvent, and calls reportDownload to cancel by URL. Download errors and install problems are
 * shown as text through the message host. On a download error finishEvent is posted so the dialog
 * can close. A finished download goes straight to installApk without touching finishEvent.
 */
package com.bralavia.ghs.global.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;

import com.miretor.stl.http.Response2;
import com.miretor.stl.http.callback.SimpleCallback;
import com.miretor.stl.http.exception.HttpException;
import com.miretor.stl.http.request.AbstractRequest;
import com.bralavia.component.http.HttpRequestFactory;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.global.cache.AppDataRepository;

import java.io.File;
import java.util.Locale;

public class AppUploadViewModel extends BizViewModel {
    /**
     * Updated with postValue, so the download callback can set it from any thread.
     */
    MutableLiveData<DownloadProgress> progress = new MutableLiveData<>();
    /**
     * A signal only: on a download error it is posted with null.
     */
    MutableLiveData<Object> finishEvent = new MutableLiveData<>();
    private AppDataRepository downloader = new AppDataRepository();

    public void download(String url) {
        // The file is named by the "apk" key, and onStart removes the file under that key before
        // new data is written.
        downloader.downloadApk(url, CacheManager.externalStorage.getDownloadFile("apk"), new SimpleCallback<File>() {
            @Override
            public void onStart() {
                CacheManager.externalStorage.removeDownloadFile("apk");
            }

            @Override
            public void onError(AbstractRequest request, HttpException exception) {
                getMessageHost().showText("下载出错，请稍候再试");
                finishEvent.postValue(null);
            }

            @Override
            public void onComplete(AbstractRequest<?> request, Response2<File> t) {
                installApk(t.getBody());
            }

            @Override
            public void onProgress(long progress, long total) {
                // Example: 5,242,880 of 10,485,760 bytes gives 0.5 × 100, so percent 50. If total
                // is 0, the float division gives Infinity, or NaN when progress is also 0, and the
                // int cast turns these into Integer.MAX_VALUE or 0.
                DownloadProgress downloadProgress = new DownloadProgress(total, progress, (int) ((progress * 1f / total * 100)));
                AppUploadViewModel.this.progress.postValue(downloadProgress);
            }
        });
    }

    public void reportDownload(String url) {
        // Cancels the request keyed by the URL; the cast picks the Object overload of cancel.
        HttpRequestFactory.instance().cancel((Object) url);
    }

    private void installApk(File file) {
        try {
            // A missing file ends here with a message and starts no installer.
            if (!file.exists()) {
                getMessageHost().showText("安装包获取失败,请重新下载...");
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = getAppContext().getPackageName() + ".provider";
                uri = FileProvider.getUriForFile(getAppContext(), authority, file);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            if (uri != null) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getAppContext().startActivity(intent);
            } else {
                getMessageHost().showText("安装包异常,请重新下载...");
            }
        } catch (Exception e) {
            // Catches any failure, for example FileProvider rejecting a file outside its
            // configured paths, or no activity able to handle the intent.
            getMessageHost().showText("安装失败,请重新下载...");
        }
    }

    /**
     * 转化大小格式
     */
    public String formatSize(double size) {
        // Bytes to megabytes with two decimals, for example 3,145,728 gives "3.00 MB"; the fixed
        // locale always prints '.' as the decimal mark.
        return String.format(Locale.CHINA, "%.2f MB", size / 1024 / 1024);
    }


    @Override
    public void loadData() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
