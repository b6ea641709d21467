/*
 * ActivityTracker instantiates the class through its no-argument constructor and passes its
 * enterAnim and exitAnim to overridePendingTransition when opening from an activity.
 */
package com.miretor.stl.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.miretor.stl.router.TransitionAnimation;

/**
 * Enter and exit animations of the route's activity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Transition {
    Class<? extends TransitionAnimation> value();
}
