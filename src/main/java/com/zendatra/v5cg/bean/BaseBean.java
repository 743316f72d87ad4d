/*
 * Generic response envelope with a status code, a message and a payload of type T, all exposed
 * only through getters.
 */
package com.zendatra.v5cg.bean;

/**
 * 接口返回的数据外壳
 */
public class BaseBean<T> {

	private int status;
	private String info;
	private T data;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public T getData() {
		return data;
	}
}
