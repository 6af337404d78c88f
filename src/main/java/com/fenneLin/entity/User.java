/*
 * Account record mapped by Gson with plain getters and setters; the fields marked @Expose are the
 * ones Gson reads and writes.
 */
package com.fenneLin.entity;

import com.google.gson.annotations.Expose;

/**
 * The signed-in user: id (0 for none), nick name and portrait address.
 */
public class User {
	@Expose
	long userId;
	@Expose
	String nickName;
	@Expose
	String portrait;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
}
