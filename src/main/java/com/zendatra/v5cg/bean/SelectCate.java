/*
 * Declares a public type that has no fields or methods.
 */
package com.zendatra.v5cg.bean;

public class SelectCate {
}
