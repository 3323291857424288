/*
 * Mutable bean holding an ad's id, image path, tag, link string, link id and title, with plain
 * getters and setters that do no validation. The first four accessor pairs are final, so
 * subclasses such as Advertising cannot override them, while the link-id and title accessors can
 * be overridden.
 */
package com.ralbetec.jalnoren.usercenter.bean;

public class BaseAdvertising {
	/**
	 * 广告id
	 */
	private int ID;
	/**
	 * 广告图片地址
	 */
	private String adImagePath;
	/**
	 * Integer tag with no meaning assigned in this class; defaults to 0 until set.
	 */
	private int Tag;
	/**
	 * 广告链接
	 */
	private String LinkString;
	private String LinksId;
	private String TitleString;

	public final int getID() {
		return ID;
	}

	public final void setID(int iD) {
		ID = iD;
	}

	public final String getAdImagePath() {
		return adImagePath;
	}

	public final void setAdImagePath(String adImagePath) {
		this.adImagePath = adImagePath;
	}

	public final int getTag() {
		return Tag;
	}

	public final void setTag(int tag) {
		Tag = tag;
	}

	public final String getLinkString() {
		return LinkString;
	}

	public final void setLinkString(String linkString) {
		LinkString = linkString;
	}

	public String getLinksId() {
		return LinksId;
	}

	public void setLinksId(String linksId) {
		LinksId = linksId;
	}

	public String getTitleString() {
		return TitleString;
	}

	public void setTitleString(String titleString) {
		TitleString = titleString;
	}
}
