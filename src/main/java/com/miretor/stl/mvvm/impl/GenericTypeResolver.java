package com.miretor.stl.mvvm.impl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the class bound to a type parameter of a page's generic super class.
 */
public final class GenericTypeResolver {

    private GenericTypeResolver() {
    }

    /**
     * Walks up from the instance's class to the first generic super class whose type argument at
     * index is a class, e.g. LoginActivity extends BaseActivity&lt;LoginViewModel&gt; gives
     * LoginViewModel. Null when no super class binds one.
     */
    public static Class<?> getTypeArgument(Object instance, int index) {
        Class<?> clazz = instance.getClass();
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
