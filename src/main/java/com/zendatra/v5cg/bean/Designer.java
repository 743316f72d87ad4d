/*
 * Serializable profile data with avatar, nickname, username, follower and following counts as
 * strings, signature and a list of skill names.
 */
package com.zendatra.v5cg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人主页的用户信息
 */
public class Designer implements Serializable {

	/**
	 * A fixed serialVersionUID lets Java serialization read data written by earlier builds of this
	 * class, as long as its fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String avatar;
	private String nickname;
	private String username;
	private String follower;
	private String following;
	private String signature;
	private List<String> good_at;

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUsername() {
		return username;
	}

	public String getFollower() {
		return follower;
	}

	public String getFollowing() {
		return following;
	}

	public String getSignature() {
		return signature;
	}

	public List<String> getGood_at() {
		return good_at;
	}
}
