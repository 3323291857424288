/*
 * Advertising bean that adds a name, a control id and a creation-time string to the inherited
 * BaseAdvertising fields, all through final accessors.
 */
package com.ralbetec.jalnoren.usercenter.bean;

public class Advertising extends BaseAdvertising {
	private String TheName;// 标题名
	private int ControlID;
	/**
	 * Kept as a raw string; no date parsing or format check happens here.
	 */
	private String CreateDT;// 创建时间

	public final String getTheName() {
		return TheName;
	}

	public final void setTheName(String theName) {
		TheName = theName;
	}

	public final int getControlID() {
		return ControlID;
	}

	public final void setControlID(int controlID) {
		ControlID = controlID;
	}

	public final String getCreateDT() {
		return CreateDT;
	}

	public final void setCreateDT(String createDT) {
		CreateDT = createDT;
	}

}
