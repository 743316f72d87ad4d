/*
 * Holds one person's profile and follow state, with every value kept as a String, including counts
 * and the "1"/"0" follow flags the adapter compares. Each constructor fills only some fields and
 * leaves the rest null. name and username are linked: setName also overwrites username, and
 * getUsername falls back to name when username is null.
 */
package com.zendatra.v5cg.bean;

import java.io.Serializable;

public class Designer2 implements Serializable{

	/**
	 * A fixed value, so Java serialization does not compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	/**
	 * The adapter shows this value when it holds real text; when it is null or "null", it shows
	 * follower_num instead.
	 */
	private String follower;
	private String avatar;
	private String username;

	private String name;
	
	private String nickname;
	private String email;
	
	private String good_at;
	private String gender_number;
	private String gender;
	private String signature;
	/**
	 * Along with is_followed and is_mutual, "1" means followed. After a successful unfollow the
	 * adapter sets all three to "0"; after a follow it sets only this one to "1".
	 */
	private String followed;
	private String reside;
	private String company;
	private String occupation;
	private String is_mutual;//相互关注
	private String is_followed;//关注
	
	private String follower_num;
	
	
	
	/**
	 * Leaves every field null.
	 */
	public Designer2() {
		
	}

	public Designer2(String uid, String follower, String avatar, String username, String good_at) {
		super();
		this.uid = uid;
		this.follower = follower;
		this.avatar = avatar;
		this.username = username;
		this.good_at = good_at;
	}

	
	public Designer2(String uid, String follower, String avatar, String username, String good_at, String gender_number, String gender, String signature) {
		super();
		this.uid = uid;
		this.follower = follower;
		this.avatar = avatar;
		this.username = username;
		this.good_at = good_at;
		this.gender_number = gender_number;
		this.gender = gender;
		this.signature = signature;
	}
	
	public Designer2(String uid, String follower, String avatar, String username, String good_at, String gender_number, String gender, String signature, String followed, String reside, String company, String occupation) {
		super();
		this.uid = uid;
		this.follower = follower;
		this.avatar = avatar;
		this.username = username;
		this.good_at = good_at;
		this.gender_number = gender_number;
		this.gender = gender;
		this.signature = signature;
		this.followed = followed;
		this.reside = reside;
		this.company = company;
		this.occupation = occupation;
	}


	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	/**
	 * Setting the name overwrites username too, so call order matters. setUsername("a") then
	 * setName("b") gives getUsername "b"; the reverse order gives "a".
	 */
	public void setName(String name) {
		this.name = name;
		this.username=name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFollower() {
		return follower;
	}

	public void setFollower(String follower) {
		this.follower = follower;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		// With username null this returns name, so a profile that only has a name still shows one.
		return username==null?name:username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGood_at() {
		return good_at;
	}

	public void setGood_at(String good_at) {
		this.good_at = good_at;
	}

	public String getGender_number() {
		return gender_number;
	}

	public void setGender_number(String gender_number) {
		this.gender_number = gender_number;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public String getReside() {
		return reside;
	}

	public void setReside(String reside) {
		this.reside = reside;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getFollower_num() {
		return follower_num;
	}

	public void setFollower_num(String follower_num) {
		this.follower_num = follower_num;
	}

	/**
	 * Static accessor that returns the fixed serialization id.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getIs_mutual() {
		return is_mutual;
	}

	public void setIs_mutual(String is_mutual) {
		this.is_mutual = is_mutual;
	}

	public String getIs_followed() {
		return is_followed;
	}

	public void setIs_followed(String is_followed) {
		this.is_followed = is_followed;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
