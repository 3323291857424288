/*
 * Shows adapter-supplied images in a vertical strip that wraps around, and animates it toward a
 * chosen item. setAdapter sizes the cache. The first draw with items calls loadBitmap, which
 * decodes and scales every image, and later draws paint the items around currentItem shifted by
 * scrollOff. play turns the distance to the target into a Scroller run. animRunnable, posted on
 * the Handler, passes each step's change to doScroll. doScroll moves currentItem whenever the
 * offset passes a whole item plus padding, and reports the move to the listener.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 纵向滚动循环显示图片
 */
public class ScrollImageView extends View {
	/**
	 * 向上滚动
	 */
	public static final int DIR_UP = 1;
	/**
	 * 向下滚动
	 */
	public static final int DIR_DOWN = -1;

	/**
	 * 滚动时间,ms
	 */
	private int scrollTime = 6000;
	/**
	 * 向哪个方向滚动
	 */
	private int direction = DIR_UP;
	/**
	 * 可视个数,默认1个
	 */
	private int visibleItems = 1;
	/**
	 * item之间的间距，单位像素
	 */
	private int itemHeightPadd = 5;
	/**
	 * item之间的间距，单位像素
	 */
	private int itemWidthPadd = 10;
	/**
	 * 未知时的wrap_content大小
	 */
	private static final int WRAP_CONTENT = 100;
	/**
	 * 未滚动时的位置
	 */
	private int currentItem;
	/**
	 * 显示的图片个数
	 */
	private int itemCount;
	/**
	 * 当前滚动偏移量
	 */
	private int scrollOff;
	/**
	 * 上次滚动的高度
	 */
	private int lastScrollY;
	/**
	 * 单个item的高度
	 */
	private int itemHeight;
	/**
	 * 单个item的宽度
	 */
	private int itemWidth;

	/**
	 * 是否滚动中
	 */
	private boolean isScroll;
	/**
	 * 是否读取完了数据
	 */
	private boolean isLoad;
	/**
	 * 是否销毁数据
	 */
	private boolean isDestroy;

	/**
	 * 滚动刷新
	 */
	Handler handler = new Handler();
	/**
	 * 滚动线程
	 */
	Runnable animRunnable = new Runnable() {
		// Each tick advances the Scroller, turns the change in its Y into a delta for doScroll,
		// and reposts itself until the Scroller finishes. It then clears isScroll and calls
		// endScroll. Once isDestroy is set, a pending tick does nothing.
		@Override
		public void run() {
			if (!isDestroy) {
				scroller.computeScrollOffset();
				int currY = scroller.getCurrY();
				// The delta is old minus new. An upward run has a positive target and so yields
				// negative deltas, which doScroll turns into higher item indexes.
				int delta = lastScrollY - currY;
				lastScrollY = currY;
				if (delta != 0) {
					doScroll(delta);
				}
				if (!scroller.isFinished()) {
					handler.post(animRunnable);
				} else {
					isScroll = false;
					listener.endScroll();
				}
				invalidate();
			}
		}
	};
	/**
	 * 绘制
	 */
	private Paint paint;
	/**
	 * 数据适配器
	 */
	private ScrollViewAdapter adapter;
	/**
	 * 滚动类
	 */
	private Scroller scroller;
	/**
	 * 数据缓存
	 */
	private Bitmap[] bitmaps;

	/**
	 * init installs a no-op listener, so the calls to it work before setScrollListener replaces
	 * it.
	 */
	private ScrollListener listener;

	public ScrollImageView(Context context) {
		super(context);
		init();
	}

	public ScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		listener = new ScrollListener() {
			@Override
			public void startScroll() {

			}

			@Override
			public void endScroll() {

			}

			@Override
			public void onScroll(int position) {

			}
		};
		// This overrides the field's DIR_UP default, so a new view scrolls down until setDir is
		// called.
		direction = DIR_DOWN;
		paint = new Paint();
		scroller = new Scroller(getContext(), new DecelerateInterpolator(2));
	}

	// 计算采样大小
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Picks the smaller of the two rounded ratios, so the decoded image still covers the
		// target on at least one side. For example, 1600x900 into 400x300 gives ratios 4 and 3, so
		// 3.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 开始滚动
	 * 
	 * @param cycle
	 *            额外滚动的圈数
	 * @param endItem
	 *            滚动到最后哪一个位置的项
	 */
	public void play(int cycle, int endItem) {
		// The call is ignored while a run is in progress or when no adapter has been set.
		if (!isScroll && adapter != null) {
			isScroll = true;
			scrollOff = 0;
			lastScrollY = 0;
			int off;

			// 需要经过的项数
			if (direction == DIR_UP) {// 向上滚动
				// Upward runs count forward with wrap-around. With 8 items, going from 2 to 5
				// takes 3 steps, from 2 to 1 takes 7, and to the current item takes 0.
				if (endItem >= currentItem) {
					off = endItem - currentItem;
				} else {
					off = itemCount - currentItem + endItem;
				}
			} else {
				// Downward runs count backward. With 8 items, going from 2 to 1 takes 1 step and
				// from 2 to 5 takes 8 - 5 + 2 = 5. Reaching the current item itself costs a full
				// lap of 8.
				if (endItem >= currentItem) {
					off = itemCount - endItem + currentItem;
				} else {
					off = currentItem - endItem;
				}
			}

			// Each extra cycle adds a full lap. The scroll distance is that item count times the
			// item height plus padding, signed by direction.
			off = itemCount * cycle + off;
			scroller.startScroll(0, 0, 0, direction
					* (getItemHeight() + itemHeightPadd) * off, scrollTime);
			handler.post(animRunnable);
			listener.startScroll();
		}
	}

	/**
	 * 设置播放方向
	 * 
	 * @param dir
	 */
	public void setDir(int dir) {
		if (dir == DIR_UP || dir == DIR_DOWN) {
			this.direction = dir;
		}
	}

	/**
	 * 设置当前项
	 */
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	public int getItemHeight() {
		if (itemHeight == 0) {
			// Computed once the view has a height and then kept, so later size changes don't alter
			// it. For example, a 420-pixel view with one visible item gives 210.
			itemHeight = (int) (getHeight() / (visibleItems + 1) + 0.5f);
		}
		return itemHeight;
	}

	public int getItemWidth() {
		if (itemWidth == 0) {
			// The value is kept after the first nonzero result. The image area is the width less
			// the padding on both sides.
			itemWidth = getWidth() - itemWidthPadd * 2;
		}
		return itemWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact size, each item is taken as 100 dp. At density 2 with one visible item,
		// the height is 2*200 + 2*5 = 410 pixels, capped by any AT_MOST limit.
		int itemHeight = (int) (WRAP_CONTENT * getContext().getResources()
				.getDisplayMetrics().density);
		int height, width;
		if (heightMode == MeasureSpec.EXACTLY) {// 一般情况，即指定了值
			height = heightSize;
		} else {
			height = itemHeight * (visibleItems + 1) + itemHeightPadd
					* (visibleItems + 1);
			if (heightMode == MeasureSpec.AT_MOST) {// 未知及适配
				height = Math.min(height, heightSize);
			}
		}
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// The width defaults to one item's base height.
			width = itemHeight;
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The first draw with items only decodes images. loadBitmap invalidates, so drawing starts
		// on the next pass.
		if (isLoad) {
			// Items are composed on a new full-size bitmap, which is then drawn onto the canvas in
			// one call.
			Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas bmc = new Canvas(bm);
			int i = 0;
			int pad = getItemHeight() + itemHeightPadd;
			Bitmap bmTemp;
			// Starts at -1.5 pitches and draws visibleItems + 4 items from currentItem - 2. This
			// puts currentItem at 0.5 pitch and leaves spare items above and below while scrollOff
			// moves either way. With one visible item, the tops sit at -1.5, -0.5, 0.5, 1.5 and
			// 2.5 pitches.
			float j = -1.5f;
			while (i < visibleItems + 4) {
				bmTemp = bitmaps[getPosition(currentItem - 2 + i)];
				if (bmTemp != null) {
					bmc.save();
					// Each image is centred horizontally in the padded item width. The drawBitmap
					// y offset centres it vertically in the item height.
					bmc.translate(itemWidthPadd
							+ (getItemWidth() - bmTemp.getWidth()) / 2, j * pad
							+ scrollOff);
					bmc.drawBitmap(bmTemp, 0,
							(getItemHeight() - bmTemp.getHeight()) / 2, paint);
					bmc.restore();
				}
				i++;
				j = j + 1;
			}
			canvas.drawBitmap(bm, 0, 0, paint);
		} else if (itemCount > 0) {
			loadBitmap();
		}
	}

	// 执行滚动
	private void doScroll(int delta) {
		scrollOff += delta;
		// Integer division truncates toward zero, so count is the number of whole pitches the
		// offset has passed. It is negative when scrolling up.
		int count = scrollOff / (getItemHeight() + itemHeightPadd);
		int itemOff = currentItem - count;
		if (itemCount > 0) {
			while (itemOff < 0) {
				itemOff += itemCount;
			}
			itemOff %= itemCount;
		}
		// While the item is unchanged mid-scroll, only a redraw is requested. Otherwise, including
		// on the final step, currentItem moves and onScroll is called.
		if (itemOff == currentItem && !scroller.isFinished()) {
			invalidate();
		} else {
			setCurrentItem(itemOff);
			listener.onScroll(itemOff);
		}
		// Only the remainder below one pitch is kept. With a pitch of 105, an offset of -230 gives
		// count -2, moves two items forward and leaves -20.
		scrollOff -= (getItemHeight() + itemHeightPadd) * count;
	}

	/**
	 * 销毁数据
	 */
	public void destroy() {
		isDestroy = true;
		// Images are recycled only once loaded. Removing the callback and setting isDestroy stop
		// the animation loop from running again.
		if (isLoad) {
			for (Bitmap bitmap : bitmaps) {
				bitmap.recycle();
			}
		}
		handler.removeCallbacks(animRunnable);
	}

	/**
	 * 取正
	 */
	private int getPosition(int index) {
		// Java's % keeps the sign of the index, so -1 with 8 items gives -1, which is then shifted
		// to 7.
		int i = index % itemCount;
		if (i < 0) {
			i += itemCount;
		}
		return i;
	}

	/**
	 * 加载图片到内存中
	 */
	private void loadBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		isLoad = false;
		for (int i = 0; i < itemCount; i++) {
			if (adapter != null) {
				// The first call relies on the adapter decoding with these options so that only
				// the bounds are filled. Those bounds, outWidth and outHeight, feed the sample
				// size.
				options.inJustDecodeBounds = true;
				adapter.getBitmap(getPosition(i), options);
				options.inSampleSize = calculateInSampleSize(options,
						getItemWidth(), getItemHeight());
				options.inJustDecodeBounds = false;

				Bitmap bitmap = adapter.getBitmap(getPosition(i), options);
				Matrix m = new Matrix();

				float sx = (float) getItemWidth() / bitmap.getWidth();
				float sy = (float) getItemHeight() / bitmap.getHeight();
				// The smaller factor fits the whole image inside the item box while keeping its
				// shape. For example, an 800x600 image going into 380x210 scales by 0.35 to
				// 280x210.
				float scale = Math.min(sx, sy);
				m.postScale(scale, scale);
				bitmaps[i] = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
		}
		// isLoad is set only after every slot is filled, and the invalidate triggers the draw that
		// paints them.
		isLoad = true;
		invalidate();
	}

	/**
	 * 设置滚动监听
	 */
	public void setScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	public boolean isScroll() {
		return isScroll;
	}

	public int getScrollTime() {
		return scrollTime;
	}

	public void setScrollTime(int scrollTime) {
		this.scrollTime = scrollTime;
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int visibleItems) {
		// Integer halving adjusts the value: 2 and 3 are kept, while 0 becomes 1, 1 becomes 2 and
		// 4 becomes 5.
		if (visibleItems / 2 != 1) {
			visibleItems++;
		}
		this.visibleItems = visibleItems;
	}

	public int getItemHeightPadd() {
		return itemHeightPadd;
	}

	public void setItemHeightPadd(int itemHeightPadd) {
		this.itemHeightPadd = itemHeightPadd;
	}

	public int getItemWidthPadd() {
		return itemWidthPadd;
	}

	public void setItemWidthPadd(int itemWidthPadd) {
		this.itemWidthPadd = itemWidthPadd;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public int getItemCount() {
		return itemCount;
	}

	/**
	 * Writes the same field as setItemHeightPadd.
	 */
	public void setItemPadd(int itemPadd) {
		this.itemHeightPadd = itemPadd;
	}

	/**
	 * 设置数据适配器
	 */
	public void setAdapter(ScrollViewAdapter adapter) {
		// A null adapter is ignored and the existing one is kept.
		if (adapter != null) {
			this.adapter = adapter;
			this.itemCount = adapter.getCount();
			// A new adapter gets an empty cache sized to its count, filled on the next draw.
			bitmaps = new Bitmap[itemCount];
			isLoad = false;
			invalidate();
		}
	}

	/**
	 * Replaces the Scroller that play and animRunnable share, including the decelerating one
	 * created in init.
	 */
	public void setScroller(Scroller scroller) {
		this.scroller = scroller;
	}

	/**
	 * 滚动图片的数据适配器
	 */
	public static interface ScrollViewAdapter {
		/**
		 * 获取数据
		 * 
		 * @param position
		 *            数据位置
		 * @param options
		 *            解码配置
		 */
		Bitmap getBitmap(int position, BitmapFactory.Options options);

		/**
		 * 数据个数
		 */
		int getCount();
	}

	/**
	 * 滚动监听
	 */
	public static interface ScrollListener {
		/**
		 * 开始滚动调用
		 */
		void startScroll();

		/**
		 * 终止滚动调用
		 */
		void endScroll();

		/**
		 * 滚动到哪一项
		 * 
		 * @param position
		 *            当前数据
		 */
		void onScroll(int position);
	}

}
