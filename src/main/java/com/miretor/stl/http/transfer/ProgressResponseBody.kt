/*
 * Wraps an OkHttp response body so that each read reports (content length, bytes read so far) to a
 * ProgressListener. Content type and length are passed through unchanged.
 */
package com.miretor.stl.http.transfer

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

internal class ProgressResponseBody(private val responseBody: ResponseBody, private val progressListener: ProgressListener) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {

        // The wrapped source is built once and cached, so all callers share one stream and one
        // running count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()))
        }
        return bufferedSource!!
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {
            internal var bytesRead: Long = 0

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesNum = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing but still triggers a report; for
                // example, 2048 bytes read as 1024, 1024 and then -1 give (2048, 1024), (2048,
                // 2048) and (2048, 2048).
                bytesRead += if (bytesNum != -1L) bytesNum else 0L
                progressListener.onProgress(responseBody.contentLength(), bytesRead);
                return bytesNum
            }
        }
    }
}
