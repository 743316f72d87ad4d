/*
 * A system message with a title, text and time in seconds as a string.
 */
package com.zendatra.v5cg.bean;

/**
 * 一条系统消息
 */
public class Message {

	private String title;
	private String message;
	private String dateline;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}
}
