/*
 * Wraps an OkHttp request body so that every chunk written to the sink is counted and reported to
 * a ProgressListener as (total, written so far). Content type and length come unchanged from the
 * wrapped body.
 */
package com.miretor.stl.http.transfer

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

internal class ProgressRequestBody(private val requestBody: RequestBody, private val progressListener: ProgressListener) : RequestBody() {
    private var bufferedSink: BufferedSink? = null

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // Wrapped again on every writeTo, so a retry writes to its own sink and counts from 0.
        bufferedSink = Okio.buffer(wrapSink(sink))
        requestBody.writeTo(bufferedSink!!)
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink!!.flush()

    }

    private fun wrapSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            internal var bytesWritten: Long = 0
            internal var totalBytes: Long = 0

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // The total is read on the first write. If contentLength() returns 0 it is asked
                // again on every write, and an unknown length is reported as -1.
                if (totalBytes == 0L) {
                    totalBytes = contentLength()
                }
                bytesWritten += byteCount
                // Progress is reported after the bytes are passed on; for example, 1000 bytes
                // written as 600 then 400 give (1000, 600) and then (1000, 1000).
                progressListener.onProgress(totalBytes, bytesWritten)
            }
        }
    }
}
