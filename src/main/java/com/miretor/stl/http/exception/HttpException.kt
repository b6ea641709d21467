/*
 * Defines an exception that carries a numeric error code with its message and cause, plus code
 * constants: a network error at -1 and business errors based at -32, with the remaining codes
 * offset from that base.
 */
package com.miretor.stl.http.exception

class HttpException(val errorCode: Int, message: String?, throwable: Throwable?) : Exception(message, throwable) {

    override fun toString(): String = "HttpException[$errorCode,$message]"

    /**
     * The derived codes work out as ERROR_EMPTY_CONTENT = -32 + 16 = -16, ERROR_SERIALIZE = -17,
     * ERROR_CACHE = -18 and ERROR_DOWNLOAD = -19.
     */
    companion object {
        /**
         * 网络层错误
         */
        const val ERROR_NET = -1

        /**
         * 业务错误
         */
        const val ERROR_BUSINESS = -32

        /**
         * 业务错误 数据为空
         */
        const val ERROR_EMPTY_CONTENT = ERROR_BUSINESS + 16

        /**
         * 业务错误 序列化/反序列化错误
         */
        const val ERROR_SERIALIZE = ERROR_BUSINESS + 15


        /**
         * 业务错误-- 缓存错误
         */
        const val ERROR_CACHE = ERROR_BUSINESS + 14
        /**
         * 下载错误
         */
        const val ERROR_DOWNLOAD = ERROR_BUSINESS + 13
    }
}
