/*
 * Converts bridge URLs from a web page into Request2 actions and query maps, and converts Kotlin
 * values and JsCall trees into JavaScript source. toJsArgument does the serializing: buildJsCall
 * wraps its output in a guarded javascript: URL, nested arguments recurse through it, and values
 * over 400 chars go to ResultStore so the page can fetch them back.
 */
package com.miretor.stl.web.dispatch.parse

import android.text.TextUtils
import com.miretor.stl.web.WebLogger
import com.miretor.stl.web.dispatch.ResultStore
import com.miretor.stl.web.dispatch.bean.JsCall
import com.miretor.stl.web.dispatch.bean.Request2
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

object JsBridgeUtils {
    @JvmStatic
    fun isHttpUrl(str: String?): Boolean {
        return if (!TextUtils.isEmpty(str)) str!!.startsWith("http://") || str.startsWith("https://") else false
    }

    /**
     * @param url    请求地址
     * @param urlPre 所有协议约定的开头的
     * @return 返回一个action 对象，不匹配或不支持时返回 null
     */
    fun parseActionUrl(url: String, urlPre: String): Request2? {
        currentUrlPrefix = urlPre

        val callback: String?
        val path: String
        var method: String
        var scheme: String?
        val host: String
        if (url.startsWith(urlPre)) {
            val queryIndex = url.indexOf("?")
            if (queryIndex != -1) {
                path = url.substring(urlPre.length, queryIndex)
                callback = url.substring(queryIndex + 1)
            } else {
                path = url.substring(urlPre.length)
                callback = null
            }
            val strings = path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (strings.size >= 2) {
                scheme = strings[0]
                method = strings[1]
            } else {
                scheme = null
                method = if (strings.isNotEmpty()) strings[0] else ""
            }
            if (TextUtils.isEmpty(method)) {
                WebLogger.getInstance().print("this action is not support (url= %s )", url)
                return null
            }
            host = method

        } else {
            return null
        }
        return Request2.create(
                scheme ?: "",
                host,
                callback ?: ""
        )
    }

    @JvmStatic
    fun parseQueryParams(url: String): HashMap<String, String> {
        // Only the text between the first and second '?' is read, and nothing is percent-decoded.
        var paramString = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val resultMap = linkedMapOf<String, String>()
        if (paramString.isNotEmpty() && paramString.size >= 2) {
            paramString = paramString[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (tmp in paramString) {
                // "a=b" gives a→"b", "a" or "a=" gives a→"", "a=b=c" keeps only "b", and empty
                // pairs from "&&" add nothing; a repeated key keeps its last value.
                val keyValue = tmp.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keyValue.isNotEmpty()) {
                    resultMap[keyValue[0]] = if (keyValue.size >= 2) keyValue[1] else ""
                }
            }
        }
        return resultMap
    }

    fun buildJsCall(call: JsCall): String {
        // Script errors are caught and logged to the page console instead of aborting the URL.
        return "javascript:try{${toJsArgument(call, true)};}catch(e){console.error(e);};"
    }

    /**
     * A JsCall becomes pre+func(args)+ext, a String becomes a single-quoted escaped literal, other
     * values become raw JSON, and null becomes ''. Example: func "cb" with args ["hi", null]
     * yields cb('hi','').
     */
    fun toJsArgument(value: Any?, extract: Boolean): String {
        val sb = StringBuilder()
        if (value != null) {
            if (value is JsCall) {
                if (value.pre != null) {
                    sb.append(value.pre)
                }
                sb.append(value.func)
                val arr = value.args
                sb.append('(')
                if (arr != null) {
                    for (i in arr.indices) {
                        sb.append(toJsArgument(arr[i], extract))
                        if (i + 1 != arr.size) {
                            sb.append(',')
                        }
                    }
                }
                sb.append(')')
                if (value.ext != null) {
                    sb.append(value.ext)
                }
            } else {
                var string: String
                var wrapCall = false
                if (value is String) {
                    string = value.toString()
                } else {
                    string = JsonUtils.toJsonString(value)
                    if (!value.javaClass.isPrimitive) {
                        wrapCall = true
                    }
                }
                // long values are stored natively and fetched by the page through appJS.getResult
                if (string.length > 400 && extract) {
                    val resultId = ResultStore.put2(string)
                    val call = JsCall.create("appJS.getResult", resultId)
                    if (wrapCall) {
                        call!!.wrapEval()
                    }
                    sb.append(toJsArgument(call, false))
                } else {
                    if (value is String) {
                        sb.append('\'').append(escapeJsString(string)).append('\'')
                    } else {
                        sb.append(string)
                    }
                }
            }
        } else {
            sb.append('\'').append('\'')
        }
        return sb.toString()
    }

    private fun escapeJsString(s: String): String {
        val out = StringBuilder(s.length + 16)
        for (c in s) {
            when (c) {
                '\\' -> out.append("\\\\")
                '\'' -> out.append("\\'")
                '"' -> out.append("\\\"")
                '\n' -> out.append("\\n")
                '\r' -> out.append("\\r")
                '\u2028' -> out.append("\\u2028")
                '\u2029' -> out.append("\\u2029")
                '%' -> out.append("\\x25")
                '<' -> out.append("\\x3c")
                else -> if (c < ' ') out.append(String.format("\\u%04x", c.toInt())) else out.append(c)
            }
        }
        return out.toString()
    }

    /**
     * parseActionUrl sets this on each call, and because it belongs to a singleton, every caller
     * shares it.
     */
    private var currentUrlPrefix: String? = null

    /**
     * Reads with the default charset, and use closes the reader and the stream; any failure
     * returns "", which looks the same as an empty stream.
     */
    fun readStream(inputStream: InputStream): String {
        val buf = BufferedReader(InputStreamReader(inputStream))
        return try {
            buf.use { return buf.readText() }
        } catch (e: Exception) {
            ""
        }
    }
}
