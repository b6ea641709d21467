// Stand-in for the annotation of EastWood's auto-inject library (com.eastwood.common:auto-inject).
// It only marks a class; nothing reads it here: the app calls each shoot() from its own @AutoTarget methods.
package com.eastwood.common.autoinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AutoBowArrow {
    String target();

    int priority() default 0;
}
