/*
 * Holds the package that is scanned for generated classes and the name prefix that marks provider
 * classes within it.
 */
package com.miretor.stl.web.inject.config

object AutoInjectConfig {
    const val WEB_NAME = "Web"
    const val SEPARATOR = "\$\$"
    const val DOT = "."

    const val AUTO_INJECT_PACKAGE = "com.miretor.stl.web.autoInject"
    const val JS_INJECT_PREFIX =
        "com.miretor.stl.web.autoInject${DOT}${WEB_NAME}${SEPARATOR}Container${SEPARATOR}JsInject"
}
