/*
 * Holds the details of one work as plain strings: ids, author and avatar, subject and content,
 * time, counters, forum name, links and three flags. Every value is kept as a String, numbers and
 * times included, so callers must parse counters such as views or replies before comparing them.
 */
package com.zendatra.v5cg.bean;

/**
 * 作品详情；followed、collected、praised 为 "1" 时表示已关注、已收藏、已赞
 */
public class Works {

	private String tid;
	private String pid;
	private String authorid;
	private String author;
	private String avatar;
	private String subject;
	private String content;
	private String dateline;
	private String views;
	private String replies;
	private String recommend_add;
	private String forum_name;
	private String url;
	private String image;
	/**
	 * These three flags are the only fields with setters, so they are the only values that can be
	 * changed in place after the object is filled; all other fields are read-only through their
	 * getters.
	 */
	private String followed;
	private String collected;
	private String praised;

	public String getTid() {
		return tid;
	}

	public String getPid() {
		return pid;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}

	public String getViews() {
		return views;
	}

	public String getReplies() {
		return replies;
	}

	public String getRecommend_add() {
		return recommend_add;
	}

	public String getForum_name() {
		return forum_name;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public String getCollected() {
		return collected;
	}

	public void setCollected(String collected) {
		this.collected = collected;
	}

	public String getPraised() {
		return praised;
	}

	public void setPraised(String praised) {
		this.praised = praised;
	}
}
