/*
 * Renders the view's own text with marker-driven styling each time it draws. onDraw reads the
 * current text, setExpression turns it into a SpannableString, and setText puts it back before the
 * normal drawing runs. CommonMethod.getDataLocation supplies indexes, and each index gets five red
 * characters. CommonMethod.setIndexOf returns rewritten text plus start/end/type entries, which
 * become picture, colour, bold-italic or underline spans. lastString and lastSpannableString hold
 * the last result. Before drawing, callers set the picture map with setMap and load the marker
 * strings with setBitmap; setFlag then turns on whitespace stripping.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * 画框中的文字,读取、识别并显示其中的表情
 * 
 */
public class ContentTextView extends TextView {
	/**
	 * Maps a marker type to a picture, and a type found here becomes an ImageSpan. It is queried
	 * whenever setIndexOf returns any entries, so it must be set before such a draw.
	 */
	private Map<String, Bitmap> map;
	/**
	 * Marker strings loaded by setBitmap. While they are unset they are null, and no entry matches
	 * them.
	 */
	private String boldStart, underlineStart;
	// 为true时先去掉文字中的空格和换行符
	private boolean flag;
	/**
	 * lastString is the processed text from the last rebuild. Because onDraw writes that text
	 * back, the next draw reads an equal string and gets lastSpannableString back without
	 * reparsing.
	 */
	private SpannableString lastSpannableString;
	private String lastString;

	public ContentTextView(Context context) {
		super(context);
	}

	public ContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMap(Map<String, Bitmap> map) {
		this.map = map;
	}

	/**
	 * Loads the bold and underline marker strings from resources and resets flag to false, so
	 * setFlag must be called after this to keep stripping.
	 */
	public void setBitmap() {
		Resources res = getResources();
		boldStart = res.getString(R.string.bold_start);
		underlineStart = res.getString(R.string.underline_start);
		flag = false;
	}

	/**
	 * 显示前去掉文字中的空格和换行符
	 */
	public void setFlag() {
		flag = true;
	}

	// 把字符串中的空格换行符干掉
	private String removalBlankWrapEnter(String currentData) {
		// \\s* also matches empty stretches, which replaceAll turns into nothing, so every
		// whitespace run is removed; for example "a b\nc" becomes "abc".
		Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
		return pattern.matcher(currentData).replaceAll("");
	}

	/**
	 * 把文字中的表情换成表情图片，同时读取字符串中的文字颜色、字体粗细、是否为下划线
	 * 
	 * @param writingDate
	 *            写字板上的原始文字
	 */
	private SpannableString setExpression(String writingDate) {
		if (flag) {
			writingDate = removalBlankWrapEnter(writingDate);
		}

		// The check compares against the processed text, not the raw input. Any text set from
		// elsewhere fails it and forces a rebuild.
		if (!writingDate.equals(lastString)) {// 两次显示的字符串不相同
			List<Integer> dataLocationlist = CommonMethod
					.getDataLocation(writingDate);
			WritingDate wDate = CommonMethod.setIndexOf(writingDate,
					getResources(), Main.colorMap);
			writingDate = wDate.getDate();
			lastString = writingDate;
			SpannableString spannableString = new SpannableString(writingDate);
			int size = dataLocationlist.size();
			// 用于设置时间的颜色
			ColorStateList tempRedColor = ColorStateList.valueOf(Color.RED);

			int start, end;
			for (int i = 0; i < size; i++) {
				start = dataLocationlist.get(i);
				// Each located index is coloured for five characters, so an index of 3 covers 3 to
				// 8. The indexes come from the text as it was before setIndexOf rewrote it.
				end = start + 5;
				TextAppearanceSpan appearance = new TextAppearanceSpan(null, 0,
						0, tempRedColor, null);
				// EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take on the colour.
				spannableString.setSpan(appearance, start, end,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			List<Map<String, Object>> list = wDate.getList();
			size = list.size();
			int[] startLocation = new int[size];
			int[] endLocation = new int[size];
			String[] type = new String[size];
			Map<String, Object> dataMap;
			// The first pass unpacks each entry. start and end must hold Integer values and type
			// must be non-null, or the casts and toString fail.
			for (int i = 0; i < size; i++) {
				dataMap = list.get(i);
				startLocation[i] = (Integer) dataMap.get("start");
				endLocation[i] = (Integer) dataMap.get("end");
				type[i] = dataMap.get("type").toString();
			}
			// A type is checked against the picture map first, then the shared colour map, then
			// the bold and underline markers. An entry that matches none of them gets no span.
			for (int i = 0; i < size; i++) {
				if (this.map.containsKey(type[i])) {// 表情
					ImageSpan imgSpan = new ImageSpan(map.get(type[i]));
					spannableString.setSpan(imgSpan, startLocation[i],
							endLocation[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (Main.colorMap.containsKey(type[i])) {// 文字颜色
					ColorStateList textColors = ColorStateList
							.valueOf(Main.colorMap.get(type[i]));
					TextAppearanceSpan content = new TextAppearanceSpan(null,
							0, 0, textColors, null);
					spannableString.setSpan(content, startLocation[i],
							endLocation[i], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				} else if (type[i].equals(boldStart)) {// 文字加粗
					StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
					spannableString.setSpan(span, startLocation[i],
							endLocation[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (type[i].equals(underlineStart)) {// 是否为下划线
					UnderlineSpan span = new UnderlineSpan();
					spannableString.setSpan(span, startLocation[i],
							endLocation[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			this.lastSpannableString = spannableString;
			return spannableString;
		} else {
			return lastSpannableString;
		}
	}

	/**
	 * 读取是否有表情,并设置文字的颜色、字体粗细
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		String currentData = this.getText().toString();
		SpannableString spn = setExpression(currentData);
		// Writing the spanned text back here means the next getText returns the processed string,
		// which is what lets the cache hit.
		this.setText(spn);
		super.onDraw(canvas);

	}
}
