/*
 * Contract for classes that give the registry a list of bindings, possibly null.
 */
package com.miretor.stl.web.inject

interface JsInjectProvider {
    fun provideJsInject():List<JsInjectBinding>?
}
