/*
 * Plain bean whose field names match the JSON keys, so Gson fills it by reflection; a field stays
 * null when its key is missing from the reply.
 */
package com.ralbetec.jalnoren.usercenter.bean;

/**
 * 中奖名单的一项(抽奖页，Gson按字段名解析ActiveLottery/show返回的数组)
 * JSON例：{"nick_name":"小明","name":"毛绒玩具"}
 */
public class ZhongJiangName {
	/** 中奖用户昵称 */
	private String nick_name;
	/** 奖品名称 */
	private String name;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
