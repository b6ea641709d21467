/*
 * Converts objects to UTF-8 JSON bytes and back through JsonUtil. deserialize returns null
 * whenever no target type is given, without reading the data.
 */
package com.miretor.stl.a.cache

import com.miretor.stl.serial.Serializer
import com.miretor.stl.util.json.JsonUtil
import java.lang.reflect.Type

class JsonSerializer : Serializer {
    override fun <T> deserialize(data: ByteArray, type: Type?): T? {
        return if (type != null) JsonUtil.fromJson<T>(String(data, Charsets.UTF_8), type) else null
    }

    override fun serialize(obj: Any?): ByteArray? {
        return JsonUtil.toJson(obj)?.toByteArray(Charsets.UTF_8)
    }
}
