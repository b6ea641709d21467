/*
 * Reads the first type argument of a class's direct superclass, for example Foo for class H :
 * Base<Foo>(). A subclass of H gets null, because its superclass is not parameterized.
 */
package com.miretor.stl.web.dispatch.parse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object TypeUtils {

    fun getSuperclassTypeArgument(subclass: Class<*>): Type? {
        val superclass = subclass.genericSuperclass
        if (superclass is ParameterizedType) {
            val parameterized = superclass
            val args = parameterized.actualTypeArguments
            if (args.size > 0) {
                return args[0]
            }
        }
        return null
    }

}
