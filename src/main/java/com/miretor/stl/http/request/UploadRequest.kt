/*
 * Describes a POST upload made of parameters, an optional body and an ordered list of file parts,
 * each holding a name, a file and a content type. It extends AbstractRequest directly, so it has
 * no cache key or strategy. It raises readTimeout to 30000 when constructed.
 */
package com.miretor.stl.http.request

import com.miretor.stl.http.Action
import com.miretor.stl.http.Method
import com.miretor.stl.http.RequestEngine
import com.miretor.stl.http.callback.TypedCallback
import java.io.File

class UploadRequest(client: RequestEngine) : AbstractRequest<UploadRequest>(client) {

    override val method: Method
        get() = Method.POST

    override val action: Action
        get() = Action.UPLOAD

    var params: MutableMap<String, Any>? = null
        private set
    var body: Any? = null
        private set
    var files: MutableList<FilePart>? = null
        private set
    /**
     * Stays "data" unless withFieldName replaces it.
     */
    var fieldName = "data"
        private set

    init {
        readTimeout = 30000L
    }

    override fun <T> execute(callback: TypedCallback<T>) {
        httpClient.enqueue(this, callback)
    }

    fun withParams(params: MutableMap<String, Any>): UploadRequest {
        this.params = params

        return this
    }

    fun addParam(key: String, value: Any): UploadRequest {
        if (params == null) {
            params = HashMap<String, Any>(1)
        }

        params!![key] = value

        return this
    }

    fun withFieldName(key: String): UploadRequest {
        fieldName = key

        return this
    }

    fun withBody(body: Any): UploadRequest {
        this.body = body

        return this
    }

    fun addFile(name: String, file: File): UploadRequest {
        if (files == null) {
            // Parts are appended in call order, and the same name may be added more than once.
            files = ArrayList()
        }
        // Without a given content type, the part is labelled application/octet-stream.
        files!!.add(FilePart(name, file, "application/octet-stream"))

        return this
    }

    fun addFile(name: String, file: File, contentType: String): UploadRequest {
        if (files == null) {
            files = ArrayList()
        }
        files!!.add(FilePart(name, file, contentType))

        return this
    }

    class FilePart(var name: String, var file: File, var contentType: String)

}
