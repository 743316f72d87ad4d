/*
 * One comment on a work: sender id, avatar address, nickname, time in seconds as a string, and
 * text, all read through getters.
 */
package com.zendatra.v5cg.bean;

/**
 * 作品的一条评论
 */
public class Comment {

	private String sender_id;
	private String avatar;
	private String nickname;
	private String dateline;
	private String content;

	public String getSender_id() {
		return sender_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDateline() {
		return dateline;
	}

	public String getContent() {
		return content;
	}
}
