/*
 * Turns objects into bytes and back with standard Java object streams, so that byte stores can
 * keep them. Both directions catch their expected exceptions, log them through LogRegistry and
 * return null instead of throwing. Each direction closes its streams quietly in finally, whether
 * the call succeeded or not.
 */
package com.miretor.stl.serial

import com.miretor.stl.cache.CacheUtils
import com.miretor.stl.cache2.LogRegistry
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Type

class ObjectSerializer :Serializer {
    @Throws(Exception::class)
    override fun <T> deserialize(data: ByteArray, type: Type?): T? {
        var ois: ObjectInputStream? = null
        var bis: ByteArrayInputStream? = null
        return try {
            bis = ByteArrayInputStream(data)
            ois = ObjectInputStream(bis)
            // Under erasure this cast is unchecked, so a wrong T shows up at the caller rather
            // than here; the type parameter is never used.
            ois.readObject() as T
        } catch (e: IOException) {
            LogRegistry.logger!!.error(
                "data deserialize error, io exception message is %s",
                e.message
            )
            e.printStackTrace()
            null
        } catch (e: ClassNotFoundException) {
            LogRegistry.logger!!.error(
                "data deserialize error, class not found exception message is %s",
                e.message
            )
            null
        } finally {
            // Both streams are nullable because construction can fail first; for example, an empty
            // array makes the ObjectInputStream constructor throw EOFException, which is caught
            // above and returns null.
            bis?.let { CacheUtils.closeQuietly(it) }
            ois?.let { CacheUtils.closeQuietly(it) }
        }
    }

    @Throws(Exception::class)
    override fun serialize(obj: Any?): ByteArray? {
        // Null input returns null rather than the serialized form of null.
        if (obj == null) return null
        var oos: ObjectOutputStream? = null
        val bos = ByteArrayOutputStream()
        return try {
            oos = ObjectOutputStream(bos)
            oos.writeObject(obj)
            // The flush pushes block data buffered inside the object stream into bos before the
            // bytes are copied out.
            oos.flush()
            bos.toByteArray()
        } catch (e: IOException) {
            LogRegistry.logger!!.error(
                "object serialize error, object class name is %s",
                obj.javaClass.simpleName
            )
            null
        } finally {
            oos?.let { CacheUtils.closeQuietly(it) }
            CacheUtils.closeQuietly(bos)
        }
    }
}
