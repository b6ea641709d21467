/*
 * Treats the parameter string as JSON and hands it, with the target type, to
 * JsonUtils.parseObject; one shared instance serves every caller.
 */
package com.miretor.stl.web.dispatch.param.impl

import com.miretor.stl.web.dispatch.param.ParamParser
import com.miretor.stl.web.dispatch.parse.JsonUtils
import java.lang.reflect.Type

class JsonParamParser private constructor() : ParamParser {

    override fun <T> decode(type: Type, paramStr: String): T {
        return JsonUtils.parseObject<T>(paramStr, type) as T
    }

    companion object {

        val instance = JsonParamParser()
    }
}
