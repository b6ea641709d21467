/*
 * Runtime-retained, type-level annotation that tags a class with a module name, a method name and
 * a class to execute, readable by reflection.
 */
package com.miretor.stl.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为url协议添加注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface UrlInject {
    String module();
    String method();
    Class executeCls();
}
