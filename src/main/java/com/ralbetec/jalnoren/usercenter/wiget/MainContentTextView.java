/*
 * Cuts the view's text, with all whitespace removed, to about two lines' worth of characters,
 * treating each character as one text-size wide. onDraw rewrites the text this way before the
 * normal draw. lastShowString keeps the cut result, so a later draw that sees it returns it as is.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Pattern;

public class MainContentTextView extends TextView {
	private String lastShowString,boldStart,underlineStart;

	public MainContentTextView(Context context) {
		super(context);
	}

	public MainContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainContentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
		
	private boolean isDataSame(String currentData) {
		if (lastShowString == null) {
			return false;
		} else if (lastShowString.equals(currentData)) {
			return true;
		} else {
			return false;
		}
	}

	// 把字符串中的空格换行符干掉
	private String removalBlankWrapEnter(String currentData) {
		Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
		return pattern.matcher(currentData).replaceAll("");
	}

	private String setShowData(String currentData) {
		currentData = removalBlankWrapEnter(currentData);
		String realData;
		if (isDataSame(currentData)) {// 显示的文字相同
			realData = lastShowString;
		} else {
			float itemHeight = getPaint().getTextSize();
			int itemW = (int) itemHeight;
			// Characters per line are the width divided by the text size. For example, a 300-pixel
			// view with 30-pixel text gives 10 per line, so 20 characters are kept.
			int showNum = getWidth() / itemW;

			// 显示两行
			showNum = showNum * 2;

			// Text exactly at the limit also goes through substring, which leaves it unchanged.
			if (currentData.length() >= showNum) {
				currentData= currentData.substring(0, showNum);
			}
			lastShowString = currentData;
			realData = lastShowString;
		}
		return realData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String currentData = this.getText().toString();
		this.setText(setShowData(currentData));
		super.onDraw(canvas);
	}
}
