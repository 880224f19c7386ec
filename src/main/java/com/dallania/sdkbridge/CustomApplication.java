package com.dallania.sdkbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module class implementing IApplicationListener; BasePlayerApplication creates one of
 * each and forwards its attach, create and terminate to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CustomApplication {
}
