/*
 * Runtime-retained method annotation with one required string value that reflection can read while
 * the program runs.
 */
package com.zendatra.v5cg.interf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 方法接口
 */  
  
@Retention(RetentionPolicy.RUNTIME)  
@Target(ElementType.METHOD)
public @interface Bean {
    public String value();
}
