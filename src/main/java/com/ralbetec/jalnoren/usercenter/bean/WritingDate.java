/*
 * Read-only holder for the text left after the colour tags are removed and for the list of tag
 * position maps, both returned exactly as passed in.
 */
package com.ralbetec.jalnoren.usercenter.bean;

import java.util.List;
import java.util.Map;

/**
 * CommonMethod.setIndexOf解析带标签文字的结果：
 * date为去掉颜色标签后的文字，list为各标签在文字中的位置(每项含start、end、type等)。
 */
public class WritingDate {
	private String date;
	private List<Map<String, Object>> list;

	public WritingDate(String date, List<Map<String, Object>> list) {
		this.date = date;
		this.list = list;
	}

	public String getDate() {
		return date;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}
}
