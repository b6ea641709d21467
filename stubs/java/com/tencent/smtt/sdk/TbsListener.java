// Stand-in for Tencent TBS / X5 (see WebView): X5 core download events; with no core to fetch here,
// none come.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int status);

    void onInstallFinish(int status);

    void onDownloadProgress(int progress);
}
