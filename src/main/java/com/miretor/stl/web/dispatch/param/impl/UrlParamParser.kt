/*
 * Decodes a URL query string into a typed object. Pairs are split on '&' and '=', percent-decoded
 * as UTF-8 and gathered into a map, which is serialized to JSON and parsed by JsonUtils into the
 * target type.
 */
package com.miretor.stl.web.dispatch.param.impl

import android.text.TextUtils
import com.miretor.stl.web.WebLogger
import com.miretor.stl.web.dispatch.param.ParamParser
import com.miretor.stl.web.dispatch.parse.JsonUtils
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLDecoder

class UrlParamParser private constructor() : ParamParser {


    override fun <T> decode(type: Type, paramStr: String): T {
        // An empty string returns null without any parsing.
        if (TextUtils.isEmpty(paramStr)) {
            return null as T
        }
        // Collect "name=value" pairs of the query string, then convert them through JSON
        val map = HashMap<String, String>()
        val params = paramStr.split("&".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
        for (param in params) {
            val objects = param.split("=".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            // A pair with no value is skipped: "k=" splits to ["k", ""], the trailing empty piece
            // is dropped and the size is 1. For "a=b=c" only "b" is kept.
            if (objects.size >= 2) {
                val name = objects[0]
                var value = objects[1]
                // If decoding fails, the exception is logged and the raw value is kept.
                try {
                    value = URLDecoder.decode(value, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    WebLogger.getInstance().logException(e)
                } catch (e: IllegalArgumentException) {
                    WebLogger.getInstance().logException(e)
                }

                // A repeated name overwrites the earlier value.
                map[name] = value
            }
        }
        val paramsString = JsonUtils.toJsonString(map)
        WebLogger.getInstance().debug("params= $paramsString")

        return JsonUtils.parseObject<T>(paramsString, type) as T
    }

    companion object {

        private var instance:UrlParamParser? = null

        // Creates a fresh parser on every call
        fun getInstance():UrlParamParser{

            instance = UrlParamParser()

            return instance!!
        }

    }
}
