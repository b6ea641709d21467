package com.miretor.stl.http

/**
 * http 请求方式
 */
enum class Method {
    /**
     * Only GET and POST exist, matching RequestEngine's two synchronous execute overloads.
     */
    GET,
    POST
}
