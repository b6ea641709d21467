/*
 * Read at runtime by ActivityTracker.addRouterIndex; the class is started by Intent unless the
 * route also names a handler.
 */
package com.miretor.stl.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activity a route opens.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Activity {
    Class<? extends android.app.Activity> value();
}
