/*
 * Shortens and styles notification text on every draw. onDraw hands the current text to
 * setShowData. That method strips whitespace, cuts the text to a character budget taken from the
 * width and text size, and may append an ellipsis and a details label. It then builds picture,
 * colour, bold-italic and underline spans from the entries CommonMethod.setIndexOf returns.
 * lastShowString holds the result without the trailing label, and lastRealString holds the spanned
 * text. isDataSame removes the same label before comparing, so the text written back by setText
 * matches on the next draw. setShowAll chooses the longer budget without the label.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.bean.WritingDate;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class NotificationTextView extends TextView {
	/**
	 * Supplies the bitmaps for ImageSpans. A type is first found in Main.map and its bitmap is
	 * then taken from here, so each such key needs an entry in this map too.
	 */
	private Map<String, Bitmap> map;
	private String lastShowString;
	private String boldStart, underlineStart;
	private SpannableString lastRealString;
	private boolean isShowAll;

	public NotificationTextView(Context context) {
		super(context);
	}

	public NotificationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotificationTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMap(Map<String, Bitmap> map) {
		this.map = map;
	}

	/**
	 * The last four characters are compared with the details label and cut off if they match, the
	 * same four characters that setShowData colours and strips before caching.
	 */
	private boolean isDataSame(String currentData) {
		boolean flag = false;
		if (currentData.length() >= 4) {
			String dataEnd = currentData.substring(currentData.length() - 4,
					currentData.length());
			if (dataEnd
					.equals(getResources().getString(R.string.title_content_details))) {
				currentData = currentData.substring(0, currentData.length() - 4);
			}
		}
		if (lastShowString == null) {
			flag = false;
		} else if (lastShowString.equals(currentData)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}

	// 把字符串中的空格换行符干掉
	private String removalBlankWrapEnter(String currentData) {
		Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
		return pattern.matcher(currentData).replaceAll("");
	}

	private SpannableString setShowData(String currentData) {
		// The marker strings are reread from resources on every call, so they are ready before any
		// matching below.
		boldStart = getResources().getString(R.string.bold_start);
		underlineStart = getResources().getString(R.string.underline_start);
		currentData = removalBlankWrapEnter(currentData);
		SpannableString realData;
		if (isDataSame(currentData)) {// 显示的文字相同
			realData = lastRealString;
		} else {
			// 去掉空格换行后的原始长度
			int dataLength = currentData.length();
			float itemHeight = getPaint().getTextSize();
			int itemW = (int) itemHeight;
			int writingNum = getWidth() / itemW;

			// 最多显示的文字个数
			int correctSize;
			if (!isShowAll) {
				// The budget is characters per line times 1.5 when shortened, or times 2 when
				// showing all. For example, 300 pixels at 30-pixel text gives 10 per line, so 15
				// or 20 characters.
				correctSize = (int)(writingNum* 1.5f);
			} else {
				correctSize = writingNum * 2;
			}

			// 文字过长时截断，不全部显示时末尾加上详情提示
			if (currentData.length() >= correctSize) {
				currentData = currentData.substring(0, correctSize);
				if (!isShowAll) {
					String suffix = "...";
					currentData += suffix;
					suffix = getResources()
							.getString(R.string.title_content_details);
					currentData += suffix;
				}
			}

			WritingDate writingDate = CommonMethod.setIndexOf(currentData,
					getResources(), Main.colorMap);

			currentData = writingDate.getDate();
			int size = currentData.length();
			realData = SpannableString.valueOf(currentData);
			// dataLength is the length before cutting, so this repeats the truncation test. The
			// last four characters, taken as the label, are then coloured.
			if (!isShowAll && (dataLength >= (correctSize))) {// 末尾的详情提示设置颜色
				ColorStateList detailsColor = ColorStateList.valueOf(0xff6595af);
				TextAppearanceSpan appearance = new TextAppearanceSpan(null, 0,
						0, detailsColor, null);
				realData.setSpan(appearance, size - 4, size,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			List<Map<String, Object>> list = writingDate.getList();
			size = list.size();
			int[] startLocation = new int[size];
			int[] endLocation = new int[size];
			String[] type = new String[size];
			Map<String, Object> dataMap;
			for (int i = 0; i < size; i++) {
				dataMap = list.get(i);
				startLocation[i] = (Integer) dataMap.get("start");
				endLocation[i] = (Integer) dataMap.get("end");
				type[i] = dataMap.get("type").toString();
			}
			// The order of precedence is picture, then colour, then bold-italic, then underline.
			// Entries that match none are skipped.
			for (int i = 0; i < size; i++) {
				if (Main.map.containsKey(type[i])) {// 表情
					ImageSpan imgSpan = new ImageSpan(map.get(type[i]));
					realData.setSpan(imgSpan, startLocation[i], endLocation[i],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (Main.colorMap.containsKey(type[i])) {// 文字颜色
					int color = Main.colorMap.get(type[i]);
					ColorStateList textColors = ColorStateList.valueOf(color);
					TextAppearanceSpan content = new TextAppearanceSpan(null,
							0, 0, textColors, null);
					realData.setSpan(content, startLocation[i], endLocation[i],
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				} else if (type[i].equals(boldStart)) {// 文字加粗
					StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
					realData.setSpan(span, startLocation[i], endLocation[i],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (type[i].equals(underlineStart)) {// 是否为下划线
					UnderlineSpan span = new UnderlineSpan();
					realData.setSpan(span, startLocation[i], endLocation[i],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			// 记录时去掉字符串末尾的详情提示
			String temp = realData.toString();
			// The label is removed before caching, so lastShowString takes the same form
			// isDataSame produces from the redrawn text. The ellipsis stays in both.
			if (temp.length() >= 4) {
				String dataEnd = temp.substring(temp.length() - 4, temp.length());
				if (dataEnd
						.equals(getResources().getString(R.string.title_content_details))) {
					temp = temp.substring(0, temp.length() - 4);
				}
			}
			lastShowString = temp;
			lastRealString = realData;
		}
		return realData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String currentData = this.getText().toString();
		SpannableString showData = setShowData(currentData);
		this.setText(showData);
		super.onDraw(canvas);
	}
}
