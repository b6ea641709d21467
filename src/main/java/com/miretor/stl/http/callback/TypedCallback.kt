package com.miretor.stl.http.callback

import com.miretor.stl.http.util.CacheKeys
import java.lang.reflect.Type

/**
 * http 请求回调
 */
abstract class TypedCallback<T> : Callback2<T> {

    /**
     * 获取类型变量 T
     */
    var type2: Type
        protected set

    /**
     * 构造器
     */
    constructor() {
        // Taken from the runtime subclass's generic superclass.
        type2 = CacheKeys.getSuperTypeArgument(this.javaClass)
    }

    /**
     * 构造器
     *
     * @param callback 回调
     */
    constructor(callback: TypedCallback<*>) {
        // Reuses the other callback's resolved type instead of resolving this class.
        type2 = callback.type2
    }

    abstract fun accept(data: T): Boolean
}
