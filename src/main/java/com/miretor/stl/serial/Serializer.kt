/*
 * Converts objects to byte arrays and back; both methods may return null.
 */
package com.miretor.stl.serial

import java.lang.reflect.Type

interface Serializer {
    @Throws(Exception::class)
    fun<T> deserialize(data: ByteArray, type : Type?): T?
    @Throws(Exception::class)
    fun serialize(obj : Any?) : ByteArray?
}
