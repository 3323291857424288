/*
 * Clips the canvas to a rounded rectangle the size of the view before ImageView draws, so the
 * image loses its corners; the view background is drawn before onDraw and is not clipped.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralbetec.jalnoren.usercenter.R;

/**
 * 圆角图片：按roundWidth、roundHeight（圆角的横向、纵向半径）裁掉四个角后再画图片。
 */
public class RoundAngleImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	/**
	 * The path and rect are reused on every draw, so onDraw allocates nothing.
	 */
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// 默认圆角半径5dp
		float density = context.getResources().getDisplayMetrics().density;
		// E.g. on a density 3 screen the default radius is 15 px.
		roundWidth = 5 * density;
		roundHeight = 5 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RoundAngleImageView);
			// An attribute missing from the layout falls back to the 5dp default already set.
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth,
					roundWidth);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight,
					roundHeight);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so that size changes are picked up; the rect covers the whole
		// view, padding included.
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// save and restoreToCount limit the clip to this view's own drawing, so later drawing on
		// the canvas is not clipped.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
