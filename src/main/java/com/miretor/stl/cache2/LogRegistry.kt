/*
 * Process-wide holder for the logger that the serializer and the stores reach through
 * `LogRegistry.logger!!` whenever they log.
 */
package com.miretor.stl.cache2

object LogRegistry {
    // 未设置日志实现时，首次读取会创建默认的 LogcatLogger
    var logger: CacheLogger? = null
        get() {
            if (field == null) {
                field = LogcatLogger()
            }
            return field
        }

    var enabled:Boolean = true
}
