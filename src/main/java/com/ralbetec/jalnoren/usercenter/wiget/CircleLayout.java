/*
 * Places children evenly on a circle. onLayout puts child i at firstChildPosition + angle +
 * i*360/count degrees around the padded centre, so every rotation, dragged or animated, works by
 * changing the shared angle and requesting layout. onInterceptTouchEvent claims a gesture only
 * once it moves past the touch slop. onTouchEvent either drags the circle or, on release, picks
 * the tapped or nearest child, turns it to the first position with rotateTo and reports it to the
 * listener.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.usercenter.R;

/**
 * 圆形菜单：子控件等分排在一个圆上。点中一个子控件时（rotateToCenter）整个圆转动，把它转到
 * 第一个位置（firstChildPosition：East/South/West/North），并通知OnItemSelectedListener；
 * isRotating为true时还可以用手指拖着圆转，松手后最近的子控件停到第一个位置并被选中。
 * circleBackground画在圆的中间。
 */
public class CircleLayout extends ViewGroup {

	/** 转到目标位置的动画时长 */
	private static final long ROTATE_DURATION = 300;

	private OnItemSelectedListener mOnItemSelectedListener;
	private Drawable circleBackground;
	/** 第一个位置的角度，0为右边，顺时针增加 */
	private float firstChildPosition;
	/**
	 * When false, a tap selects a child and reports it without turning the circle.
	 */
	private boolean rotateToCenter;
	/**
	 * When false, drags are neither intercepted nor able to turn the circle; taps still select.
	 */
	private boolean isRotating;

	/** 整个圆当前转过的角度 */
	private float angle;
	/** 停在第一个位置的子控件 */
	private int selected;
	/**
	 * The rotation currently running, kept so that a new touch or rotation can cancel it before it
	 * writes angle again.
	 */
	private ValueAnimator animator;

	private int touchSlop;
	/**
	 * Where the finger went down, plus its angle around the centre at the last move; used for the
	 * slop test and the drag deltas.
	 */
	private float downX, downY, lastTouchAngle;
	/**
	 * Becomes true once the current gesture has turned into a drag; it is reset on down, up and
	 * cancel.
	 */
	private boolean moved;

	public CircleLayout(Context context) {
		this(context, null);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateToCenter = true;
		isRotating = true;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Circle);
			circleBackground = a.getDrawable(R.styleable.Circle_circleBackground);
			// Read as a number of degrees; e.g. 90 starts the first child below the centre,
			// because angles grow clockwise on screen.
			firstChildPosition = a.getInt(R.styleable.Circle_firstChildPosition, 0);
			rotateToCenter = a.getBoolean(R.styleable.Circle_rotateToCenter, true);
			isRotating = a.getBoolean(R.styleable.Circle_isRotating, true);
			a.recycle();
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A ViewGroup skips onDraw by default; clearing this flag lets circleBackground be drawn.
		setWillNotDraw(false);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.mOnItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * 当前停在第一个位置的子控件序号
	 */
	public int getPostition() {
		return selected;
	}

	/**
	 * 把序号为position的子控件转到第一个位置（不通知监听器）
	 */
	public void setRotate(int position) {
		// selected changes at once, even though the circle takes ROTATE_DURATION to get there.
		rotateTo(position);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int childSize = getMaxChildSize();
		// The circle asks for three times its largest child on each side, e.g. 120x120 for 40px
		// children, unless the parent's spec forces another size.
		setMeasuredDimension(resolveSize(childSize * 3, widthMeasureSpec),
				resolveSize(childSize * 3, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// A GONE child keeps its slot, which stays empty rather than closing the gap.
		float step = 360f / count;
		float radius = getRadius();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			double rad = Math.toRadians(firstChildPosition + angle + i * step);
			// Rounded so that each child sits on whole pixels with its centre on the computed
			// point.
			int x = Math.round(getCenterX() + radius * (float) Math.cos(rad));
			int y = Math.round(getCenterY() + radius * (float) Math.sin(rad));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (circleBackground != null) {
			int half = (int) (Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
					getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
			int cx = (int) getCenterX();
			int cy = (int) getCenterY();
			circleBackground.setBounds(cx - half, cy - half, cx + half, cy + half);
			circleBackground.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Clickable children keep their taps; a drag round the circle is taken over
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down is recorded here too, so a drag intercepted later starts from the real
			// touch point even when a child received the down.
			startTouch(ev);
			// Returning false on down lets a clickable child take the tap.
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the child receives a cancel and the rest of the gesture
			// comes to onTouchEvent.
			return isRotating && isMove(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			// Claiming the down is what makes the moves and the up of a touch on empty space
			// arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once moved is set, later moves skip the slop test, so small movements keep turning
			// the circle.
			if (isRotating && (moved || isMove(event))) {
				moved = true;
				float touchAngle = getTouchAngle(event.getX(), event.getY());
				// The delta is normalized so that crossing atan2's ±180 line does not jump a full
				// turn; e.g. going from 170 to -170 gives a delta of 20, not -340.
				angle = normalize(angle + normalize(touchAngle - lastTouchAngle));
				lastTouchAngle = touchAngle;
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
			int position;
			// A drag selects whichever child ended up nearest the first position, and a tap
			// selects the child under the finger.
			if (moved) {
				position = getNearestChild();
			} else {
				position = getChildAtPoint(event.getX(), event.getY());
			}
			// A tap on empty space gives -1 and selects nothing.
			if (position >= 0) {
				// After a drag the circle always settles, even when rotateToCenter is false.
				if (moved || rotateToCenter) {
					rotateTo(position);
				} else {
					selected = position;
				}
				if (mOnItemSelectedListener != null) {
					View child = getChildAt(position);
					// The content description is passed as the name, or null when none is set.
					CharSequence name = child.getContentDescription();
					mOnItemSelectedListener.onItemSelected(child, position, child.getId(),
							name == null ? null : name.toString());
				}
			}
			moved = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag still snaps to the nearest child but reports nothing.
			if (moved) {
				rotateTo(getNearestChild());
			}
			moved = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void startTouch(MotionEvent event) {
		if (animator != null) {
			// A new touch stops any running animation and leaves angle wherever the animation had
			// reached.
			animator.cancel();
		}
		downX = event.getX();
		downY = event.getY();
		lastTouchAngle = getTouchAngle(downX, downY);
		moved = false;
	}

	private boolean isMove(MotionEvent event) {
		return Math.abs(event.getX() - downX) > touchSlop
				|| Math.abs(event.getY() - downY) > touchSlop;
	}

	/**
	 * 转动整个圆，把序号为position的子控件转到第一个位置（走最短的方向）
	 */
	private void rotateTo(int position) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		selected = position;
		// Child i is at the first position when angle is -i*step, so the target is that angle
		// reached by the shorter turn; e.g. with 4 children, angle 0 and position 3, the target is
		// normalize(-270) = 90, a quarter turn rather than three.
		float target = angle + normalize(-position * 360f / count - angle);
		if (animator != null) {
			animator.cancel();
		}
		// angle is not folded back into range after the animation, so it can grow past ±180;
		// layout uses it only through cos and sin, and getNearestChild normalizes it.
		animator = ValueAnimator.ofFloat(angle, target);
		animator.setDuration(ROTATE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				angle = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.start();
	}

	/**
	 * 离第一个位置最近的子控件
	 */
	private int getNearestChild() {
		int count = getChildCount();
		float step = 360f / count;
		int nearest = 0;
		float min = Float.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			// Child i's offset from the first position is angle + i*step folded into (-180, 180];
			// the smallest absolute value wins, and a tie keeps the lower index.
			float distance = Math.abs(normalize(angle + i * step));
			if (distance < min) {
				min = distance;
				nearest = i;
			}
		}
		return nearest;
	}

	/**
	 * 坐标落在哪个子控件上，没有时为-1
	 */
	private int getChildAtPoint(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Uses each child's current laid-out bounds, so a tap during a rotation hits the child
			// where it is now.
			if (child.getVisibility() == VISIBLE && x >= child.getLeft()
					&& x <= child.getRight() && y >= child.getTop()
					&& y <= child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	private float getTouchAngle(float x, float y) {
		// atan2 gives -180 to 180 degrees with 0 to the right and positive angles downward, the
		// same convention as the layout angles.
		return (float) Math.toDegrees(Math.atan2(y - getCenterY(), x - getCenterX()));
	}

	/** 角度换算到(-180, 180] */
	private static float normalize(float degrees) {
		// Java's % keeps the sign, so -450 becomes -90 here and needs nothing more, while 270
		// becomes 270 and then -90 in the branch below.
		degrees = degrees % 360f;
		if (degrees > 180f) {
			degrees -= 360f;
		} else if (degrees <= -180f) {
			degrees += 360f;
		}
		return degrees;
	}

	private float getCenterX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	private float getCenterY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	private float getRadius() {
		float inner = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// Child centres sit half a largest child in from the edge, so the biggest child just
		// touches the padded bounds; e.g. a 300px inner square with 60px children gives radius
		// 120.
		return inner / 2f - getMaxChildSize() / 2f;
	}

	private int getMaxChildSize() {
		int size = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			size = Math.max(size, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		return size;
	}

	/**
	 * 子控件被选中（点中或拖动后停到第一个位置）时回调
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}
}
