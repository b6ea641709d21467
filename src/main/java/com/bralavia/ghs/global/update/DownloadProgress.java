/*
 * One progress update: total bytes, bytes received so far, and the percentage worked out by the
 * caller.
 */
package com.bralavia.ghs.global.update;

public class DownloadProgress {
    public long total;
    public long downloaded;
    public int percent;
    public DownloadProgress(long total, long downloaded, int percent) {
        this.total = total;
        this.downloaded = downloaded;
        this.percent = percent;
    }
}
