// Stand-in for the annotation of EastWood's auto-inject library (com.eastwood.common:auto-inject).
// It only marks a method; nothing injects calls into it here, so no shoot() runs twice.
package com.eastwood.common.autoinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AutoTarget {
    String name();
}
