/*
 * Copies route parameters into a Bundle, choosing a typed put for each one by its declared class.
 * putParams walks paramNames by index and takes the value and class at the same index from
 * paramValues and paramTypes, so the three lists must line up. putParam then branches three ways.
 * A null value is written as an explicit null or skipped. A String value is parsed into the
 * declared primitive or boxed type. Any other value is cast to the declared primitive, an array
 * type, Serializable, Parcelable or CharSequence, and an unsupported type throws
 * IllegalArgumentException.
 */
package com.miretor.stl.router

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object BundleParamsWriter {

    fun putParams(bundle: Bundle, routerInfo: RouteInfo) {
        // With no parameter names, the bundle is left unchanged.
        val paramNames = routerInfo.paramNames?:return
        for (j in paramNames.indices) {
            val name = paramNames[j]
            // When paramValues is null, each value is null. Each name and type must be non-null at
            // its index, because the !! throws otherwise.
            val value = routerInfo.paramValues?.get(j)
            val clz = routerInfo.paramTypes?.get(j)
            putParam(bundle, name!!, value, clz!!)
        }
    }

    private fun putParam(bundle: Bundle, name: String, value: Any?, clz: Any?) {
        // A null for a primitive type writes nothing, so a reader gets its default. A null for an
        // object type stores an explicit null under the key.
        if (value == null) {
            if (!(clz as Class<*>).isPrimitive) {
                bundle.putSerializable(name, null as Serializable?)
            }
        } else if (value.javaClass == String::class.java) {
            if (clz == String::class.java) {
                bundle.putString(name, value as String)
            } else if ((clz as Class<*>).isPrimitive) {
                if (clz == Int::class.java) {
                    bundle.putInt(name, (value as String).toInt())
                } else if (clz == Short::class.java) {
                    bundle.putShort(name, (value as String).toShort())
                } else if (clz == Long::class.java) {
                    bundle.putLong(name, (value as String).toLong())
                } else if (clz == Double::class.java) {
                    bundle.putDouble(name, (value as String).toDouble())
                } else if (clz == Float::class.java) {
                    bundle.putFloat(name, (value as String).toFloat())
                } else if (clz == Boolean::class.java) {
                    // toBoolean gives true only for "true" in any letter case, and false for
                    // anything else.
                    bundle.putBoolean(name, (value as String).toBoolean())
                } else if (clz == Byte::class.java) {
                    bundle.putByte(name, (value as String).toByte())
                } else if (clz as Class<*> == Char::class.java) {
                    // Only the first character is kept, so "ab" becomes 'a' and an empty string
                    // throws an index error.
                    val chars = (value as String).toCharArray()
                    bundle.putChar(name, chars[0])
                }
            } else if (clz == Int::class.javaObjectType) {
                bundle.putSerializable(name, (value as String).toInt() as Serializable?)
            } else if (clz == Short::class.javaObjectType) {
                bundle.putSerializable(name, (value as String).toShort() as Serializable?)
            } else if (clz == Long::class.javaObjectType) {
                bundle.putSerializable(name, (value as String).toLong() as Serializable?)
            } else if (clz == Double::class.javaObjectType) {
                bundle.putSerializable(name, (value as String).toDouble() as Serializable?)
            } else if (clz == Float::class.javaObjectType) {
                bundle.putSerializable(name, (value as String).toFloat() as Serializable?)
            } else if (clz == Boolean::class.javaObjectType) {
                bundle.putSerializable(name, (value as String).toBoolean() as Serializable?)
            } else if (clz == Byte::class.javaObjectType) {
                bundle.putSerializable(name, (value as String).toByte() as Serializable?)
            } else if (clz as Class<*> == Char::class.javaObjectType) {
                val chars = (value as String).toCharArray()
                bundle.putSerializable(name, chars[0] as Serializable?)
            }
        } else {
            // Here the value must already be the boxed form of exactly the declared primitive. For
            // example, an Int passed for a Long parameter fails the cast.
            if ((clz as Class<*>).isPrimitive) {
                if (clz == Int::class.java) {
                    bundle.putInt(name, value as Int)
                } else if (clz == Short::class.java) {
                    bundle.putShort(name, value as Short)
                } else if (clz == Long::class.java) {
                    bundle.putLong(name, value as Long)
                } else if (clz == Double::class.java) {
                    bundle.putDouble(name, value as Double)
                } else if (clz == Float::class.java) {
                    bundle.putFloat(name, value as Float)
                } else if (clz == Boolean::class.java) {
                    bundle.putBoolean(name, value as Boolean)
                } else if (clz == Byte::class.java) {
                    bundle.putByte(name, value as Byte)
                } else if (clz as Class<*> == Char::class.java) {
                    bundle.putChar(name, value as Char)
                }
            } else if (value.javaClass.isArray()) {
                val componentType = clz.componentType!!
                if (componentType.isPrimitive) {
                    if (clz == IntArray::class.java!!) {
                        bundle.putIntArray(name, value as IntArray)
                    } else if (clz == ShortArray::class.java!!) {
                        bundle.putShortArray(name, value as ShortArray)
                    } else if (clz == LongArray::class.java!!) {
                        bundle.putLongArray(name, value as LongArray)
                    } else if (clz == DoubleArray::class.java!!) {
                        bundle.putDoubleArray(name, value as DoubleArray)
                    } else if (clz == FloatArray::class.java!!) {
                        bundle.putFloatArray(name, value as FloatArray)
                    } else if (clz == BooleanArray::class.java!!) {
                        bundle.putBooleanArray(name, value as BooleanArray)
                    } else if (clz == ByteArray::class.java!!) {
                        bundle.putByteArray(name, value as ByteArray)
                    } else if (clz as Class<*> == CharArray::class.java) {
                        bundle.putCharArray(name, value as CharArray)
                    }
                } else if (clz === Array<String>::class.java) {
                    bundle.putStringArray(name, value as Array<String?>)
                } else if (clz === Array<Parcelable>::class.java) {
                    bundle.putParcelableArray(name, value as Array<Parcelable?>)
                } else if (clz === Array<CharSequence>::class.java) {
                    bundle.putCharSequenceArray(name, value as Array<CharSequence?>)
                } else {
                    bundle.putSerializable(name, value as Serializable)
                }
            } else if (value is Serializable) {
                bundle.putSerializable(name, value)
            } else if (value is Parcelable) {
                bundle.putParcelable(name, value)
            } else {
                // Only a value whose declared type is exactly CharSequence is accepted here. Any
                // other value reaching this point throws.
                if (clz !== CharSequence::class.java) {
                    throw IllegalArgumentException(value.javaClass.toString() + ": This type of parameter isn't supported.")
                }
                bundle.putCharSequence(name, value as CharSequence)
            }
        }
    }
}
