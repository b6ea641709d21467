/*
 * Converts a parameter string into an object of the given reflective type.
 */
package com.miretor.stl.web.dispatch.param

import java.lang.reflect.Type

interface ParamParser {
    fun <T> decode(type: Type, paramStr: String): T
}
