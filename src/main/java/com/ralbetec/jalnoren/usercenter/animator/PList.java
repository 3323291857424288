/*
 * Holds one frame's entry from a PList atlas. Its setters take the raw text read from the file and
 * convert it: numbers through toInt, rotation through setRotate, and the name by trimming. The
 * getters return the converted values.
 */
package com.ralbetec.jalnoren.usercenter.animator;

/**
 * PList中的一帧：在大图中的位置、大小，裁剪前的原始大小，是否旋转
 *
 */
public class PList {

	private String name;
	private int x, y, width, height;
	/** 裁剪后的帧在原始大小中的偏移 */
	private int reX, reY;
	private int sourceWidth, sourceHeight;
	private boolean rotate;

	public void setName(String name) {
		this.name = name.trim();
	}

	public int getX() {
		return x;
	}

	public void setX(String x) {
		this.x = toInt(x);
	}

	public int getY() {
		return y;
	}

	public void setY(String y) {
		this.y = toInt(y);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = toInt(width);
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = toInt(height);
	}

	public int getReX() {
		return reX;
	}

	public void setReX(String reX) {
		this.reX = toInt(reX);
	}

	public int getReY() {
		return reY;
	}

	public void setReY(String reY) {
		this.reY = toInt(reY);
	}

	public int getSourceWidth() {
		return sourceWidth;
	}

	public void setSourceWidth(String sourceWidth) {
		this.sourceWidth = toInt(sourceWidth);
	}

	public int getSourceHeight() {
		return sourceHeight;
	}

	public void setSourceHeight(String sourceHeight) {
		this.sourceHeight = toInt(sourceHeight);
	}

	public boolean isRotate() {
		return rotate;
	}

	/** 参数是rotated后面的标签名：true或false */
	public void setRotate(String tagName) {
		// The comparison ignores case, so "TRUE" counts as true; every other text, including
		// "false", gives false.
		this.rotate = "true".equalsIgnoreCase(tagName.trim());
	}

	/** 数值可能带空格或小数，如" 12"、"12.0" */
	private int toInt(String value) {
		// The text is parsed as a float and then truncated toward zero, so "12.7" becomes 12 and
		// "-1.5" becomes -1.
		return (int) Float.parseFloat(value.trim());
	}

}
