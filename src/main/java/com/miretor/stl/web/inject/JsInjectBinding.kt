/*
 * Builds a ProtocolBean from a class and method name and sets its module; a null result from
 * either call throws.
 */
package com.miretor.stl.web.inject

import com.miretor.stl.web.dispatch.bean.ProtocolBean

class JsInjectBinding(executeCls : Class<*>, module: String,method:String){
    val bean = ProtocolBean.create(executeCls,method)!!
        .setModule(module)!!
}
