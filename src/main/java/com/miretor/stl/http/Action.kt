/*
 * Kinds of request: file download, file upload, or plain request.
 */
package com.miretor.stl.http

/**
 * 请求类型
 */
enum class Action{
    DOWNLOAD,UPLOAD,REQUEST,
}
