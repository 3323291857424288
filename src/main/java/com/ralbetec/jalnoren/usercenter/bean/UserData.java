/*
 * Holds the logged-in user's id, nickname and avatar address as strings that start out empty, so
 * until a setter replaces one, reading it gives "" rather than null.
 */
package com.ralbetec.jalnoren.usercenter.bean;

/**
 * 当前登录的用户
 * 未登录(游客)时id为""，从不为null。
 */
public class UserData {
	/** 用户id */
	private String id = "";
	/** 昵称 */
	private String nick_name = "";
	/** 头像地址 */
	private String user_logo_d = "";
	/** 是否已取得用户数据 */
	private boolean hasData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_logo_d() {
		return user_logo_d;
	}

	public void setUser_logo_d(String user_logo_d) {
		this.user_logo_d = user_logo_d;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}
}
