package com.miretor.stl.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.miretor.stl.router.RouteApplier;

/**
 * Handler that carries out the route itself instead of an activity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterHandler {
    Class<? extends RouteApplier> value();
}
