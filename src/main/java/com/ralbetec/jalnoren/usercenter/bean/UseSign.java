/*
 * Serializable sign-in state whose fields are all stored as strings defaulting to "0" and
 * converted on each read: flag fields come back as booleans, counter fields as ints. Setters store
 * any string unchecked, so bad input only surfaces when a getter runs.
 */
package com.ralbetec.jalnoren.usercenter.bean;

import java.io.Serializable;

public class UseSign implements Serializable {
	/**
	 * A fixed id keeps previously serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -4549141166829563624L;
	/**
	 * 是否浇水
	 */
	private String is_water = "0";
	/**
	 * 是否晒太阳
	 */
	private String is_sun = "0";
	/**
	 * 金币
	 */
	private String is_gold = "0";
	/**
	 * 等级
	 */
	private String flower_level = "0";
	/**
	 * 天数
	 */
	private String sign_day = "0";
	/**
	 * 是否收获
	 */
	private String is_harvest = "0";
	/**
	 * 签到状态
	 */
	private String status = "0";

	/**
	 * Only the exact string "1" counts as true; "0", "true" or any other text gives false, and a
	 * null field throws NullPointerException.
	 */
	private boolean trueORfalse(String str) {
		return str.equals("1") ? true : false;
	}

	public boolean getIs_water() {
		return trueORfalse(is_water);
	}

	public void setIs_water(String is_water) {
		this.is_water = is_water;
	}

	public boolean getIs_sun() {
		return trueORfalse(is_sun);
	}

	public void setIs_sun(String is_sun) {
		this.is_sun = is_sun;
	}

	public int getIs_gold() {
		// Integer.parseInt throws NumberFormatException for non-numeric, empty or null text; for
		// example "5" returns 5 but "5.0" throws.
		return Integer.parseInt(is_gold);
	}

	public void setIs_gold(String is_gold) {
		this.is_gold = is_gold;
	}

	public int getFlower_level() {
		return Integer.parseInt(flower_level);
	}

	public void setFlower_level(String flower_level) {
		this.flower_level = flower_level;
	}

	public int getSign_day() {
		return Integer.parseInt(sign_day);
	}

	public void setSign_day(String sign_day) {
		this.sign_day = sign_day;
	}

	public boolean getIs_harvest() {
		return trueORfalse(is_harvest);
	}

	public void setIs_harvest(String is_harvest) {
		this.is_harvest = is_harvest;
	}

	public boolean getStatus() {
		return trueORfalse(status);
	}

	@Override
	public String toString() {
		// Prints the stored strings, not the converted boolean or int values.
		return "UseSign [is_water=" + is_water + ", is_sun=" + is_sun + ", is_gold=" + is_gold + ", flower_level="
				+ flower_level + ", sign_day=" + sign_day + ", is_harvest=" + is_harvest + ", status=" + status + "]";
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
