package com.miretor.stl.http

import java.lang.reflect.Type

/**
 * 序列化接口
 */
interface Serializer {
    /**
     * 转化为字符串
     */
    @Throws(Exception::class)
    fun serialize(data: Any): String?

    /**
     * 字符串转换为对象类型
     */
    @Throws(Exception::class)
    fun <T> deserialize(text: String, type: Type): T
}
