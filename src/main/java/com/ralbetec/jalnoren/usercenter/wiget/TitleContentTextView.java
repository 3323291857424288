/*
 * A TextView that, on each draw, removes all whitespace from its text, cuts it to about one and a
 * half lines' worth of characters, and adds "..." and a colored details label. It then sets the
 * result back as its own text. The last shown text, width and span are cached, so repeat draws
 * reuse the span instead of rebuilding it.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;

import java.util.regex.Pattern;

public class TitleContentTextView extends TextView {

	/**
	 * Whitespace-free text from the last rebuild, stored without the details label.
	 */
	private String lastShowString;
	private SpannableString lastRealString;
	// 截断前的原文，宽度变化时从它重新截断
	private String sourceString;
	/**
	 * View width at the last rebuild, so a resize forces a new cut even when the text is the same.
	 */
	private int lastWidth;

	public TitleContentTextView(Context context) {
		super(context);
	}

	public TitleContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleContentTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean isDataSame(String currentData){
		boolean same = false;
		// Strip the trailing "details" label before comparing with the last shown text
		if(currentData.length() >= 4){
			String suffix = currentData.substring(currentData.length() - 4, currentData.length());
			if(suffix.equals(getResources().getString(R.string.title_content_details))){
				currentData = currentData.substring(0, currentData.length() - 4);
			}
		}
		// A null lastShowString, as on the first draw, always counts as different.
		if ((lastShowString != null && lastShowString.equals(currentData))){
			same = true ;
		}
		return same;
	}
	
	private String removalBlankWrapEnter(String currentData){
		Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
		currentData = pattern.matcher(currentData).replaceAll("") ;
		return currentData ;
	}

	private SpannableString setShowData(String currentData) {
		currentData = removalBlankWrapEnter(currentData);
		SpannableString spannableString = null ;
		// Unchanged text at an unchanged width reuses the last span, because setText inside
		// onDraw requests another draw.
		if (isDataSame(currentData) && lastWidth == getWidth()) {
			return lastRealString;
		} else {
			lastShowString = currentData ;
			lastWidth = getWidth();
			int textSize = (int) getPaint().getTextSize();
			// Characters per line are estimated as width divided by text size: a 720-pixel view at
			// size 36 gives 20, so showNum is 30.
			int writingNum = getWidth() / textSize;
			// Show at most about one and a half lines of characters
			int showNum = (int)(writingNum * 1.5f) ;
			String currentShowData = null;
			String titleContentDetails = null ;
			// Text exactly showNum long is still cut: all 30 characters are kept and "..." plus
			// the label are appended.
			if(currentData.length() < showNum){
				currentShowData = currentData ;
			}else{
				currentShowData = currentData.substring(0, showNum);
				currentShowData += "...";
				titleContentDetails = getResources().getString(R.string.title_content_details);
				currentShowData += titleContentDetails ;
			}
			
			ColorStateList detailsColor;
			TextAppearanceSpan detailsSpan;
			int showDataSize = currentShowData.length() ;
			spannableString = SpannableString.valueOf(currentShowData);
			if(currentData.length() >= showNum){
				detailsColor = ColorStateList.valueOf(0xff6595af);
				detailsSpan = new TextAppearanceSpan(null, 0, 0,
						detailsColor, null);
				// Only the last four characters are tinted, the same label length that isDataSame
				// strips.
				spannableString.setSpan(detailsSpan, showDataSize - 4, showDataSize,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			lastRealString = spannableString ;
			return spannableString;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String currentData = getText().toString() ;
		// 显示的是上次截断的结果时，用原文
		if (lastRealString != null && currentData.equals(lastRealString.toString())) {
			currentData = sourceString ;
		} else {
			// Text that differs from the last output came from outside, so it becomes the new
			// source.
			sourceString = currentData ;
		}
		currentData = CommonMethod.deleteString(currentData, getResources()) ;
		SpannableString spannableString = setShowData(currentData) ;
		setText(spannableString) ;
		super.onDraw(canvas);
	}
}
