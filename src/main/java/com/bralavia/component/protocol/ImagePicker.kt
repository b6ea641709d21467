package com.bralavia.component.protocol

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Turns an image picked from the gallery into a file path.
 */
object ImagePicker {

    /**
     * The file path of a picked image: file:// URIs give their path, content:// URIs the media
     * store's DATA column; null when the image has no file.
     */
    @JvmStatic
    fun getRealPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0) return cursor.getString(index)
            }
        }
        return null
    }
}
