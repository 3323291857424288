/*
 * Pages through nine birthday images in a ViewFlipper, moved by horizontal flings or the next
 * button. The flipper holds at most three ImageViews: the shown image and its neighbours. Each
 * move creates the image that becomes a neighbour and drops the one that falls out of range.
 * currPos tracks which mImages entry is shown, and the next_linear row hides on the last image and
 * reappears when moving back from it.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ralbetec.jalnoren.usercenter.R;

public class BirthMemberActivity extends Activity implements GestureDetector.OnGestureListener {

	private ViewFlipper flipper;
	private GestureDetector detector;
	/**
	 * Holds nine drawables, so index 8 is the last one; the bounds checks below hard-code 0 and 8.
	 */
	private int[] mImages;
	private int currPos;
	/**
	 * Cleared while a next tap is handled and set again when that handling ends.
	 */
	private boolean isKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthmember);
		isKey = true;

		mImages = new int[] { R.drawable.birthday_1, R.drawable.birthday_2,
				R.drawable.birthday_3, R.drawable.birthday_4,
				R.drawable.birthday_5, R.drawable.birthday_6,
				R.drawable.birthday_7, R.drawable.birthday_8,
				R.drawable.birthday_9 };
		currPos = 0;
		findViewById(R.id.next).setOnClickListener(new MyOnClick());
		findViewById(R.id.back).setOnClickListener(new MyOnClick());
		LinearLayout back_lin = findViewById(R.id.back_lin);
		back_lin.setOnClickListener(new MyOnClick());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		flipper = findViewById(R.id.viewflipper);
		// The activity itself is the listener, and onTouchEvent forwards touches to this detector.
		detector = new GestureDetector(this);
		// Starts with only images 0 and 1 loaded; the window grows to three on the first forward
		// move.
		View view1 = addImageView(mImages[currPos]);

		flipper.addView(view1);
		View view2 = addImageView(mImages[currPos + 1]);

		flipper.addView(view2);
		flipper.setLayoutParams(lp);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	private View addImageView(int id) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(id);
		return iv;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = true;
		// A horizontal drag of more than 120 pixels counts as a move. For example, a fling from
		// x=400 to x=250 gives 150 and goes forward; a fling from 250 to 400 gives -150 and goes
		// back.
		if (e1.getX() - e2.getX() > 120) {
			// 向左滑动，向右移动
			if (currPos != 8) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_left_out));
				flipper.showNext();
				currPos++;
				// Example: at position 0 the window is [0,1]; moving to 1 leaves two children, so
				// image 2 is appended to make [0,1,2]. With three children, the oldest is removed
				// and the next one is appended, unless the new position is the last image.
				if (flipper.getChildCount() == 2) {
					View view = addImageView(mImages[currPos + 1]);

					flipper.addView(view);
				} else if (flipper.getChildCount() == 3) {
					flipper.removeViewAt(0);
					if (currPos != 8) {
						View view = addImageView(mImages[currPos + 1]);

						flipper.addView(view);
					}
				}
				if (currPos == 8) {
					findViewById(R.id.next_linear).setVisibility(View.GONE);
				}
			}
		} else if (e1.getX() - e2.getX() < -120) {
			// 向右滑动，向左移动
			if (currPos != 0) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_right_out));
				flipper.showPrevious();
				currPos--;
				// Only happens when leaving the last image, whose window is [7,8]; image 6 is then
				// put in front.
				if (flipper.getChildCount() == 2) {
					View view = addImageView(mImages[currPos - 1]);
					flipper.addView(view, 0);
				} else if (flipper.getChildCount() == 3) {
					flipper.removeViewAt(2);
					if (currPos != 0) {
						View view = addImageView(mImages[currPos - 1]);
						flipper.addView(view, 0);
					}

				}
				// Reaching 7 means the last image was just left, so the next row is shown again.
				if (currPos == 7) {
					findViewById(R.id.next_linear).setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Drags within 120 pixels either way are not moves, so the touch is reported as
			// unhandled.
			handled = false;
		}

		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_lin:
			case R.id.back:
				// Closes without setting a result, unlike the about screen.
				finish();
				break;
			case R.id.next:
				if (isKey) {
					isKey = false;
					// Repeats the forward step of onFling, so any change to the window logic must
					// be made in both places.
					if (currPos != 8) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								BirthMemberActivity.this, R.anim.slide_left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								BirthMemberActivity.this,
								R.anim.slide_left_out));
						flipper.showNext();
						currPos++;
						if (flipper.getChildCount() == 2) {
							View view = addImageView(mImages[currPos + 1]);

							flipper.addView(view);
						} else if (flipper.getChildCount() == 3) {
							flipper.removeViewAt(0);
							if (currPos != 8) {
								View view = addImageView(mImages[currPos + 1]);

								flipper.addView(view);
							}
						}
						if (currPos == 8) {
							findViewById(R.id.next_linear).setVisibility(
									View.GONE);
						}
					}
					isKey = true;
				}

				break;
			default:
				break;
			}

		}
	}
}
