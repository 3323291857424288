/*
 * Draws the image as a circle by filling it with a BitmapShader whose Matrix scales and centres
 * the bitmap, then strokes a border ring of the configured width around it. onDraw converts the
 * drawable to a bitmap only when getDrawable returns a different object, so repeated redraws reuse
 * the same shader and only recompute the matrix for the current size.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralbetec.jalnoren.usercenter.R;

/**
 * 圆形头像：图片按居中裁剪铺满圆形（BitmapShader + Matrix），外面画一圈边框。
 * 属性：border_width_one 边框宽度，border_color_one 边框颜色。
 */
public class CircleImageViewMatrix extends ImageView {

	private int borderWidth;
	private int borderColor;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	/** 上次画的图片，图片不变时复用着色器 */
	private Drawable lastDrawable;
	private Bitmap bitmap;

	public CircleImageViewMatrix(Context context) {
		super(context);
		// This constructor leaves borderWidth at 0, so a view made in code draws no ring.
		borderColor = Color.WHITE;
	}

	public CircleImageViewMatrix(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageViewMatrix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageViewMatrix, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageViewMatrix_border_width_one, 0);
		borderColor = a.getColor(
				R.styleable.CircleImageViewMatrix_border_color_one, Color.WHITE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Nothing is drawn before the view has a size or while there is no image.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		// The image circle shrinks by the full border width so that the ring sits outside it; e.g.
		// a 100x80 view with a 4px border gives radius 40 and inner radius 36.
		float innerRadius = radius - borderWidth;

		// The bitmap and shader are rebuilt only when the drawable is a different object from last
		// time or no bitmap exists yet.
		if (drawable != lastDrawable || bitmap == null) {
			lastDrawable = drawable;
			bitmap = getBitmap(drawable, width, height);
			bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
		}
		// 居中裁剪：较短的一边缩放到直径
		float diameter = innerRadius * 2;
		// max picks the larger factor, so the shorter side fills the diameter and the longer side
		// overflows and is cut off; e.g. a 200x100 bitmap with diameter 72 gives scale 0.72,
		// making it 144x72.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Translating after scaling moves the centre of the scaled bitmap onto the view centre.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
		canvas.drawCircle(cx, cy, innerRadius, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so radius minus half the border puts the ring
			// exactly between the image circle and the view edge.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * 取出图片的Bitmap；颜色等没有固有尺寸的图按控件大小画出来
	 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as colours, report -1 and are rendered at the
		// view size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return result;
	}
}
