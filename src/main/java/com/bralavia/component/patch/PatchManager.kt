/*
 * Downloads a hot-patch file from a URL and hands it to TinkerManager for installation. applyPatch
 * rejects an empty URL, downloadPatch ensures a patch folder under the app cache, and fetchPatch
 * either reuses a non-empty cached file or downloads asynchronously through OkHttp.
 * PatchDownloadListener writes the body to disk and calls InstallCallback, which passes the file
 * to installPatch. Installation runs on the caller's thread for a cached file and on an OkHttp
 * callback thread after a download.
 */
package com.bralavia.component.patch

import com.miretor.stl.tinker.TinkerManager
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.encrypt.MD5Util
import com.bralavia.component.util.AppContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import com.bralavia.component.http.interceptor.ServerRedirectInterceptor
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object PatchManager {

    fun applyPatch(patchUrl: String) {
        if (StringUtil.isEmpty(patchUrl)) {
            LogUtil.error("PATCH- 补丁地址不存在！")
            return
        }

        downloadPatch(patchUrl)
    }

    private fun downloadPatch(url: String) {
        val patchCache = File(AppContext.getContext().cacheDir, "patch")
        if (!patchCache.exists()) {
            patchCache.mkdirs()
        }

        fetchPatch(url, patchCache, InstallCallback())
    }

    private fun fetchPatch(url: String, patchCache: File, callback: DownloadCallback<File>) {
        // The file name is the MD5 of the URL, so a repeat call with the same URL reuses the
        // earlier file instead of downloading; any non-empty file counts as complete.
        val file = File(patchCache, MD5Util.md5(url))
        if (file.exists() && file.length() > 0L) {
            callback.onResult(file)
            return
        }

        LogUtil.debug("PATCH- 开始下载补丁:$url")

        val okHttpClient = OkHttpClient.Builder().build()
        val newBuilder = okHttpClient.newBuilder()
        // Ten-minute timeouts on a client built per call, which also runs
        // ServerRedirectInterceptor.
        newBuilder.connectTimeout(10L, TimeUnit.MINUTES)
        newBuilder.readTimeout(10L, TimeUnit.MINUTES)
        newBuilder.writeTimeout(10L, TimeUnit.MINUTES)
        newBuilder.addInterceptor(ServerRedirectInterceptor())
        val client = newBuilder.build()

        val request = Request.Builder().get().url(url).build()
        client.newCall(request).enqueue(PatchDownloadListener(file, callback))
    }

    private fun installPatch(file: File?) {
        if (file != null && file.exists()) {
            // A zero-length file is deleted instead of installed; a null or missing file is
            // ignored.
            if (file.length() > 0L) {
                TinkerManager.getInstance().installPatch(file)
            } else {
                file.delete()
            }
        }
    }

    interface DownloadCallback<T> {
        fun onResult(result: T)
    }

    class InstallCallback : DownloadCallback<File> {
        override fun onResult(patchInfo: File) {
            installPatch(patchInfo)
        }
    }

    class PatchDownloadListener(private val file: File, private val callback: DownloadCallback<File>) : Callback {
        /**
         * Only logged: nothing retries, and no file has been opened at this point.
         */
        override fun onFailure(call: Call, e: IOException) {
            LogUtil.error("PATCH- 补丁下载失败:", e)
        }

        @kotlin.Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val inputStream: InputStream? = response.body()?.byteStream()
                // Opening the stream truncates any earlier file at this path.
                val outputStream: FileOutputStream? = FileOutputStream(file)
                try {
                    var b: Int
                    inputStream.use { bs ->
                        outputStream.use { fos ->
                            while (true) {
                                // Reads one byte per call; a null body throws here and lands in
                                // the catch below.
                                b = bs?.read()!!
                                if (b == -1) break
                                fos?.write(b)
                            }
                        }
                    }
                    callback.onResult(file)
                } catch (t: Throwable) {
                    LogUtil.error("patch-补丁下载失败", t)
                    // Removing the partial file keeps fetchPatch from reusing it on the next call.
                    file.delete()
                }

            } else {
                response.close()
            }
        }
    }
}
