package com.bralavia.component.router

import androidx.collection.ArrayMap
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.json.JsonUtil
import com.bralavia.component.router.config.RouterConfig
import kotlin.jvm.JvmStatic

object RouteUrl {

    @JvmStatic
    fun create(path: String): UrlBuilder {
        return create(RouterConfig.getShared().getScheme(), RouterConfig.getShared().getHost(), path)
    }

    @JvmStatic
    fun toUrl(path: String): String {
        return create(path).toString()
    }

    @JvmStatic
    fun create(scheme: String, host: String, path: String): UrlBuilder {
        return UrlBuilder(scheme, host, path)
    }

    @JvmStatic
    fun toUrl(scheme: String, host: String, path: String): String {
        return create(scheme, host, path).toString()
    }

    class UrlBuilder(
            private val scheme: String,
            private val host: String,
            private val path: String) {
        /**
         * Keyed by parameter name, so putting the same key again replaces the earlier value. The
         * query follows `ArrayMap` index order, which need not match the order of the `put` calls.
         */
        private val params = ArrayMap<String, String>()

        private var flagsKey: String? = null
        private var flagsValue: Int = 0

        /**
         * Boxed primitives use `toString()`, so a null argument is stored as the text "null". That
         * text is not empty, so it is emitted as key=null.
         */
        fun put(key: String, value: Boolean?): UrlBuilder {
            params.put(key, value.toString())
            return this
        }

        fun put(key: String, value: Byte?): UrlBuilder {
            params.put(key, value.toString())
            return this
        }

        fun put(key: String, value: Double?): UrlBuilder {
            params.put(key, value.toString())
            return this
        }

        fun put(key: String, value: Float?): UrlBuilder {
            params.put(key, value.toString())
            return this
        }

        fun put(key: String, value: Int?): UrlBuilder {
            params.put(key, value.toString())
            return this
        }

        fun put(key: String, value: Long?): UrlBuilder {
            params.put(key, value.toString())
            return this
        }

        /**
         * Values with no more specific overload are stored as JSON text from `JsonUtil`.
         */
        fun put(key: String, value: Any?): UrlBuilder {
            params.put(key, JsonUtil.toJson(value))
            return this
        }

        fun put(key: String, value: Short?): UrlBuilder {
            params.put(key, value.toString())
            return this
        }

        /**
         * Strings are stored as given. `toString` later writes a null or empty value as "key="
         * with nothing after the equals sign.
         */
        fun put(key: String, value: String?): UrlBuilder {
            params.put(key, value)
            return this
        }

        /**
         * Arrays are stored as their JSON text, not joined into separate query entries.
         */
        fun put(key: String, value: Array<String>?): UrlBuilder {
            params.put(key, JsonUtil.toJson(value))
            return this
        }

        fun put(key: String, value: BooleanArray?): UrlBuilder {
            params.put(key, JsonUtil.toJson(value))
            return this
        }

        fun put(key: String, value: ByteArray?): UrlBuilder {
            params.put(key, JsonUtil.toJson(value))
            return this
        }

        fun put(key: String, value: DoubleArray?): UrlBuilder {
            params.put(key, JsonUtil.toJson(value))
            return this
        }

        fun put(key: String, value: FloatArray?): UrlBuilder {
            params.put(key, JsonUtil.toJson(value))
            return this
        }

        fun put(key: String, value: IntArray?): UrlBuilder {
            params.put(key, JsonUtil.toJson(value))
            return this
        }

        fun put(key: String, value: ShortArray?): UrlBuilder {
            params.put(key, JsonUtil.toJson(value))
            return this
        }

        /**
         * Only one flag is kept: a second call replaces both name and value. The flag is applied
         * only when `toString` runs.
         */
        fun setFlags(flagsName: String, value: Int): UrlBuilder {
            flagsKey = flagsName
            flagsValue = value
            return this
        }

        /**
         * Keys and values are appended exactly as stored. The path is joined after a single "/",
         * so a path that starts with "/" gives "//".
         */
        override fun toString(): String {
            val builder = StringBuilder()
            builder.apply {
                append(scheme)
                append("://")
                append(host)
                append("/")
                append(path)
            }

            // 统一处理 flags
            val key = flagsKey
            // The flag goes into `params` itself, so it stays there after `toString` and
            // overwrites any `put` value with the same key. A value of 0 or less is never written.
            if (key != null) {
                val flags = flagsValue
                if (flags > 0) {
                    params.put(key, flags.toString())
                }
            }

            // The "?" is added only when there is at least one parameter, so a bare path ends
            // without it.
            if (params.isNotEmpty()) {
                builder.append("?")
            }

            val size = params.size
            for (i in 0 until size) {
                var value: String? = params.valueAt(i)
                // Null and empty values both become an empty string here, so no entry prints the
                // text "null" from this step.
                if (StringUtil.isEmpty(value)) {
                    value = ""
                }
                builder.apply {
                    append(params.keyAt(i))
                    append("=")
                    append(value)
                    // "&" goes between entries, not after the last one. For example, a=1 and
                    // b=empty give "?a=1&b=".
                    if (i != params.size - 1) {
                        append("&")
                    }
                }
            }
            return builder.toString()
        }
    }
}
