package com.miretor.stl.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.miretor.stl.router.RouteExecutor;

/**
 * Interceptors run in order before the route opens; each lets it go on (ExecuteCallback.onFinish) or stops it (onMessage).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Task {
    Class<? extends RouteExecutor>[] value();
}
