/*
 * The logged-in user's uid, username, password and token; AppConfig stores it as JSON, and after
 * parsing only the password can be changed.
 */
package com.zendatra.v5cg.bean;

/**
 * 登录用户
 */
public class UserInfo {

	private String uid;
	private String username;
	private String password;
	private String token;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}
}
