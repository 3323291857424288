/*
 * Runs a sign-in mini game on a SurfaceView: a seed with levels 0 to 7 grows when the player
 * waters it and fertilises it ("sun"), a panda slides away and back around each animation, and
 * messages fly in as tween frames. The host Context must implement GameCallBlack; it passes in the
 * sign data through setUseSign and gets callbacks to send the water, sun and harvest requests,
 * whose results come back through water, sun and mature. The first surfaceCreated calls init,
 * paints once and starts refreshRunnable, which keeps drawing until onDestroyed is called. Touches
 * on the UI thread and the refresh thread both read and change the same flags (isPlayAnim,
 * pandaState, isShowMsg), the frames list and the cached bitmaps. These flags decide which draw
 * method paints at any moment.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.animator.Calpolator;
import com.ralbetec.jalnoren.usercenter.animator.GameCallBlack;
import com.ralbetec.jalnoren.usercenter.animator.HandAnimation;
import com.ralbetec.jalnoren.usercenter.animator.HarvestAnimation;
import com.ralbetec.jalnoren.usercenter.animator.IPListAnimation;
import com.ralbetec.jalnoren.usercenter.animator.PListAnimation;
import com.ralbetec.jalnoren.usercenter.animator.ScorePolator;
import com.ralbetec.jalnoren.usercenter.animator.SeedAnimation;
import com.ralbetec.jalnoren.usercenter.animator.SunAnimation;
import com.ralbetec.jalnoren.usercenter.animator.TweenFrame;
import com.ralbetec.jalnoren.usercenter.bean.UseSign;
import com.ralbetec.jalnoren.usercenter.common.RegGameSurfaceUtil;
import com.ralbetec.jalnoren.usercenter.util.ImgUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements SurfaceHolder.Callback so drawing only starts once the surface exists, and so the
 * view can repaint the scene when the surface is recreated.
 */
public class RegGameSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	/** 显示界面的 宽度和高度 */
	private int screenWidth, screenHeight;
	/** RegGameSurfaceUtil工具类对象 */
	private RegGameSurfaceUtil util;
	/** 播放动画的动画集合 */
	private IPListAnimation animation, waterAnimation, sunAnimation,
			harvestAnimation, handAnimation, erduoAnimation,
			pandaAnimation1, pandaAnimation2, pandaAnimation3,
			pandaAnimation4;

	private Context context;
	/** 向Activity回调游戏事件的接口 */
	private GameCallBlack callBlack;
	/** 种子动画集合 */
	private SeedAnimation[] seedAnim;
	/** 已经创建子线程了 */
	boolean isCreatd, isStop;
	/** 种子背景Bitmap */
	private Bitmap seedBackgroundBitmap, msgBitmap, loginBitmap, seedBG, numBitmap,
			pandaBitmap, pandaInOut;
	
	/**
	 * Top growth level. seedAnim holds SEEDLEVELMAX + 1 = 8 entries, indexed by seedLevel 0..7.
	 * Reaching this level sets isMature and starts the hand hint thread.
	 */
	private final int SEEDLEVELMAX = 7;
	/** 向SurfaceView绘制内容的对象 */
	private SurfaceHolder surfaceHolder;
	/** 是否正在播放动画 */
	private boolean isPlayAnim;
	/** 是否在显示信息 */
	private boolean isShowMsg;
	/** 是否已经登录 */
	private boolean isLogin;
	/** 是否已经施肥 */
	private boolean isSun;
	/** 是否已经浇水 */
	private boolean isWater;
	/** 是否可以收获 */
	private boolean isMature, isCanClick, isConnect, isDestroy, isShowExplain;
	/** 是否是黄金种子 */
	private int isGold;
	/**
	 * animX/animY are the top-left corner of the current animation; lgX/lgY are where the
	 * login-day badge is drawn.
	 */
	private int animX, animY, lgX, lgY;
	/** 画笔 */
	private Paint paint;
	/** 种子所在的等级 */
	private int seedLevel;
	/** 浇水施肥后种子的增加等级 */
	private int seedAdd;
	/** 登录的天数 */
	private int loginDay;
	/**
	 * Horizontal panda offset as a fraction of the panda width: 0 is at rest, negative values mean
	 * it is sliding out. Each refresh pass moves it by 0.05.
	 */
	private float pandaOffX;
	/**
	 * Counts idle refresh ticks. After more than 40 ticks (about 2.9 s at the default 70 ms) the
	 * ear animation plays; any accepted touch resets it.
	 */
	private int earCount;
	/**
	 * PANDA_IN slides the panda back to rest, PANDA_OUT slides it away before an animation, and
	 * PANDA_NULL means it stands still.
	 */
	private final int PANDA_IN = 1;
	private final int PANDA_OUT = 2;
	private final int PANDA_NULL = 3;
	private int pandaState;
	/** 信息动画集合 */
	private List<TweenFrame> frames;
	/** 收获成熟后得到的分数 */
	private int matureScore =-1;

	/**
	 * Pause in ms for each idle or animation tick of the refresh loop. Actions set their own pace
	 * (sun 30, harvest 100, panda 100 to 140), and drawAnim restores 70 when an animation ends.
	 */
	private int sleepTime = 70;

	public RegGameSurfaceView(Context context) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException at construction if the Context does not implement
		// GameCallBlack.
		callBlack = (GameCallBlack) context;

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		pandaOffX = 0f;
		frames = new ArrayList<TweenFrame>();
		paint = new Paint();
		pandaState = PANDA_NULL;
	}

	/** 使用签到相关的参数设置 */
	public void setUseSign(UseSign sign, boolean isLogin) {
		// seedAdd counts today's completed actions (sun, water), from 0 to 2.
		seedAdd = 0;
		isWater = sign.getIs_water();
		isSun = sign.getIs_sun();
		isGold = sign.getIs_gold();
		isMature = sign.getIs_harvest();
		seedLevel = sign.getFlower_level();
		
		
		 loginDay = sign.getSign_day();
		this.isLogin = isLogin;
		if (isSun)
			seedAdd++;
		if (isWater)
			seedAdd++;
		// When both actions are done, loginDay is lowered because getLoginDay, getLoginBitmap and
		// drawNum add 1 back in that case. For example, sign_day 5 with both done stores 4, and
		// getLoginDay still returns 5.
		if (isSun && isWater) {
			loginDay--;
		}
		// Recycling the cached bitmaps makes getLoginBitmap, drawNum and drawPanda rebuild them
		// from the new data, because each of them checks isRecycled.
		recycle(loginBitmap);
		recycle(numBitmap);
		recycle(pandaInOut);
		// util, seedAnim and the background only exist after the first surfaceCreated, so a
		// repaint is only possible then. Otherwise the data waits for that first draw.
		if (isCreatd) {
			harvestAnimation = new HarvestAnimation(context, isGold, util);
			// Only the two highest seed levels get the new gold flag.
			seedAnim[7].setGold(isGold);
			seedAnim[6].setGold(isGold);
			Bitmap seedBitmap = seedAnim[seedLevel].getMiddBitmap();
			// The saved clean patch seedBG is pasted first, so the old seed image does not show
			// through the seed for the new level.
			ImgUtil.drawBit2Bit(seedBackgroundBitmap, seedBG, util.getSeedPoint().x,
					util.getSeedPoint().y);
			ImgUtil.drawBit2Bit(seedBackgroundBitmap, seedBitmap,
					util.getSeedPoint().x, util.getSeedPoint().y);
			drawSign();
			drawNum();
			drawLogin();
			draw();
		}
		// Touches are ignored until sign data has been applied at least once.
		isCanClick = true;
	}

	// 获得登录天数
	public int getLoginDay() {
		return loginDay + ((isSun && isWater) ? 1 : 0);
	}

	// 获得种子当前等级
	public int getSeedLevel() {
		// Level 0 is reported as 1.
		return seedLevel == 0 ? 1 : seedLevel;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isStop = false;
		// Only the first creation initialises resources and starts threads. A recreated surface
		// (after surfaceDestroyed) just repaints the still picture, because the refresh thread
		// keeps running.
		if (!isCreatd) {
			isCreatd = true;
			init();
			// The badge sits at 60% of the free horizontal space and 20% of the height.
			// getLoginBitmap needs util, so this must come after init.
			lgX = (int) ((screenWidth - getLoginBitmap().getWidth()) * 0.6f);
			lgY = (int) (screenHeight * 0.2f);
			isDestroy = false;
			draw();
			new Thread(refreshRunnable).start();
			// The hand hint starts here only if the seed is already mature when the game opens;
			// otherwise sunNwaterEnd starts it.
			if (seedLevel == SEEDLEVELMAX) {
				new Thread(handRunnable).start();
			}
		} else {
			// Repaints either the explanation overlay, or the background with the resting panda
			// and the badge, or only the badge while the ear animation is running.
			Canvas canvas = surfaceHolder.lockCanvas();
			if (isShowExplain) {
				ShowExplain(canvas);
			} else {
				canvas.drawBitmap(seedBackgroundBitmap, 0, 0, paint);

				if (!isPlayAnim && pandaState == PANDA_NULL) {
					// The panda rest anchor used throughout: for a 1080x1920 screen and a 400x300
					// panda, x = 1080 - 388 = 692 and y = 1920 - 450 = 1470.
					int x = (int) (screenWidth - (pandaBitmap.getWidth() * 0.97f));
					int y = (int) (screenHeight - (pandaBitmap.getHeight() * 1.5));
					canvas.drawBitmap(pandaBitmap, x, y, paint);
					canvas.drawBitmap(getLoginBitmap(), lgX, lgY, paint);
				} else if (animation == erduoAnimation) {
					canvas.drawBitmap(getLoginBitmap(), lgX, lgY, paint);
				}
			}
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// isStop makes drawAnim drop frames without drawing them while there is no surface, so
		// animations still advance and finish.
		isStop = true;
	}

	public void onDestroyed() {
		// Ends the refresh and hand loops, turns draw into a no-op, and leads refreshRunnable to
		// call overRecycle.
		isDestroy = true;
	}

	/** 初始化信息 */
	private void init() {
		// The size is valid here because init only runs from surfaceCreated.
		screenWidth = getWidth();
		screenHeight = getHeight();
		// Guarded so that animations and seed models are built only once.
		if (util == null) {
			util = new RegGameSurfaceUtil(context, screenWidth, screenHeight);
			waterAnimation = new PListAnimation(context, util.createStringArray(
					"water/panda_w", 5), 0.5f, util);
			pandaAnimation1 = new PListAnimation(context, util.createStringArray(
					"p1/p1", 2), 0.5f, util);

			pandaAnimation2 = new PListAnimation(context, util.createStringArray(
					"panda_3/panda_3", 2), 0.5f, util);

			pandaAnimation3 = new PListAnimation(context, util.createStringArray(
					"p2/p2", 2), 0.5f, util);

			pandaAnimation4 = new PListAnimation(context, util.createStringArray(
					"p3/p3", 2), 0.5f, util);

			erduoAnimation = new PListAnimation(context, util.createStringArray(
					"erduo/panda_erduo", 1), 0.5f, util);

			sunAnimation = new SunAnimation(context, util);
			handAnimation = new HandAnimation(context, util);
			harvestAnimation = new HarvestAnimation(context, isGold, util);
			// One seed model for each level 0..7. Row i of seedNum goes to level i as the three
			// int arguments.
			seedAnim = new SeedAnimation[SEEDLEVELMAX + 1];
			int[][] seedNum = { { 1, 1, 5 }, { 2, 5, 10 }, { 6, 10, 15 },
					{ 11, 15, 19 }, { 16, 19, 24 }, { 20, 24, 29 },
					{ 25, 29, 30 }, { 30, 30, 30 } };
			for (int i = 0; i < seedAnim.length; i++) {
				seedAnim[i] = new SeedAnimation(context, isGold, util,
						seedNum[i][0], seedNum[i][1], seedNum[i][2]);
			}
		}
	}

	/** 存放重复执行的线程 */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			while (!isDestroy) {
				// This is true when isShowMsg && !isPlayAnim. Message mode takes over every pass
				// and skips the panda, idle and sleep steps below, so its pace depends only on
				// drawMsg itself.
				if (!(!isShowMsg || isPlayAnim)) {
					drawMsg();
					continue;
				}
				// A sliding panda moves 0.05 of its width per pass; drawPanda switches the state
				// once the bound is crossed.
				switch (pandaState) {
				case PANDA_IN:
					pandaOffX += 0.05f;
					draw();
					break;
				case PANDA_OUT:
					pandaOffX -= 0.05f;
					draw();
					break;
				default:
					// While the explanation overlay is shown, neither animations nor idle counting
					// advance.
					if (!isShowExplain) {
						if (isPlayAnim) {
							draw();
						} else {
							earCount++;
							if (earCount > 40) {
								isPlayAnim = true;
								earCount = 0;
								animation = erduoAnimation;
								// The ear animation uses the same anchor as the resting panda and
								// pandaState stays PANDA_NULL, so it plays in place without a
								// slide.
								animX = (int) (screenWidth - (animation
										.getWidth() * 0.97f));
								animY = (int) (screenHeight - animation
										.getHeight() * 1.5);
								animation.play();
							}
						}
					}
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			// Reached only after onDestroyed.
			overRecycle();
		}
	};

	/** 播放手 指的动画 */
	Runnable handRunnable = new Runnable() {
		@Override
		public void run() {
			handAnimation.play();
			// Stops once the seed is harvested (mature resets seedLevel to 0) or the view is
			// destroyed.
			while (seedLevel == SEEDLEVELMAX && !isDestroy) {
				// The hand is drawn only on an otherwise idle screen, so it never paints over
				// messages, animations or the overlay.
				if (!isShowMsg && !isPlayAnim && pandaState == PANDA_NULL
						&& !isShowExplain) {
					Bitmap frame = handAnimation.getFrame();
					if (frame != null) {
						int x = util.getHandPoint().x;
						int y = util.getHandPoint().y;
						// Only the hand rectangle is locked. removeFrame runs only after a frame
						// was posted, so a failed lock retries the same frame 200 ms later.
						Canvas canvas = surfaceHolder.lockCanvas(new Rect(x, y,
								x + handAnimation.getWidth(), y
										+ handAnimation.getHeight()));
						if (canvas != null) {
							canvas.drawBitmap(frame, x, y, paint);
							surfaceHolder.unlockCanvasAndPost(canvas);
							handAnimation.removeFrame();
						}
					}
				}

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handAnimation.stop();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isCanClick && isCreatd) {
			// Code 6 finishes the host in any state, even during an animation.
			if (util.clickWhere(event.getX(), event.getY()) == 6) {
				callBlack.onFinish();
				return super.onTouchEvent(event);
			}
			// Any touch while the explanation is showing only dismisses it.
			if (isShowExplain) {
				MobclickAgent.onEvent(context, "signgame_rule_click");
				isShowExplain = false;
				draw();
				return super.onTouchEvent(event);
			}
			// New actions start only when nothing is animating or sliding and no message is
			// showing.
			if (!isPlayAnim && pandaState == PANDA_NULL && !isShowMsg) {
				earCount = 0;
				switch (util.clickWhere(event.getX(), event.getY())) {
				case 0:
					animation = waterAnimation;
					playAnimation(0f, 0.3f);
					// This must follow playAnimation: if the seed was already watered a message is
					// prepared, otherwise the host is asked to send the request, and its result
					// arrives through water().
					isWatered();
					break;
				case 1:
					sleepTime = 30;
					animation = sunAnimation;
					playAnimation(0f, 0.2f);
					isSuned();
					break;
				case 2:
					// Codes 2 and 5 both start the harvest on a mature seed. Before maturity, 2
					// shows a fixed message and 5 shows the progress image.
					if (!isMature) {
						isShowMsg = true;
						recycle(msgBitmap);
						msgBitmap = util.fitBitmap(BitmapFactory.decodeResource(
								this.getResources(), R.drawable.gametitle_ip),
								0.5f);
						frames.add(new TweenFrame(msgBitmap,
								new Calpolator(screenWidth * 0.4,
										screenHeight * 0.3, 10)));
					} else {
						sleepTime = 100;
						animation = harvestAnimation;
						playAnimation(0f, 0.3f
								);
						lgY = (int) (screenHeight * 0.2f);
						// The host sends the harvest request; its reply arrives through mature().
						callBlack.onMature();
					}
					break;
				case 3:
					animation = getPandaAnimation();
					playAnimation(-0.03f, 0.5f);
					break;
				case 4:
					isShowExplain = true;
					// The overlay is drawn at once on the UI thread; the refresh loop then skips
					// idle drawing until it is dismissed.
					Canvas canvas = surfaceHolder.lockCanvas();
					ShowExplain(canvas);
					surfaceHolder.unlockCanvasAndPost(canvas);
					break;
				case 5:
					if (!isMature) {
						isShowMsg = true;
						frames.add(new TweenFrame(createProgress(),
								new Calpolator(screenWidth * 0.4,
										screenHeight * 0.3, 10)));
					} else {
						sleepTime = 100;
						animation = harvestAnimation;
						playAnimation(0f, 0.3f
								);
						lgY = (int) (screenHeight * 0.2f);
						callBlack.onMature();
					}
					break;
				}
			} else if (animation != null && animation == harvestAnimation
					&& (pandaState == PANDA_NULL)) {
				if(!isConnect){
					addConnectFrame();
				}
				((HarvestAnimation) harvestAnimation).end();
			}
		}
		return super.onTouchEvent(event);
	}

	private void ShowExplain(Canvas canvas) {
		int x = (int) (screenWidth - (pandaBitmap.getWidth() * 0.97f));
		int y = (int) (screenHeight - (pandaBitmap.getHeight() * 1.5));
		// Composes the resting panda onto the background, dims it with alpha 170 of Paint's
		// default black, and centres the explanation image (scaled 0.9) on it. For example, a
		// 972-wide image on a 1080 screen gets x = 54.
		Bitmap pandabackgroundBitmap = ImgUtil.drawBit2NewBit(
				seedBackgroundBitmap, pandaBitmap, x, y);
		Canvas canvas2 = new Canvas(pandabackgroundBitmap);
		Paint paint = new Paint();
		paint.setAlpha(170);
		canvas2.drawRect(0, 0, pandabackgroundBitmap.getWidth(),
				pandabackgroundBitmap.getHeight(), paint);
		Bitmap bitmap = util.fitBitmap(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.game_explain_2), 0.9f);
		x = (screenWidth - bitmap.getWidth()) / 2;
		y = (screenHeight - bitmap.getHeight()) / 2;
		ImgUtil.drawBit2Bit(pandabackgroundBitmap, bitmap, x,  y);
		canvas.drawBitmap(pandabackgroundBitmap, 0, 0, this.paint);
	}

	private Bitmap createProgress() {
		Bitmap probg = util.fitBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.progress), 0.4f);
		// After both of today's actions the progress image is one level lower: seedLevel 3 with
		// seedAdd 2 uses progress_2. If getResId returns -1, the overlay stays null.
		int index = seedLevel;
		if(seedAdd>=2)
			index--;
		int id = util.getResId("progress_" + index);
		Bitmap pro = null;
		if (id != -1) {
			pro = util.fitBitmap(BitmapFactory.decodeResource(getResources(),
					id), 0.4f);
		}
		return ImgUtil.drawBit2NewBit(probg, pro);
	}

	/** 判断有没有登录 */
	private boolean isLogined() {
		boolean canDo;
		// When not logged in, it also loads the "not logged in" image into msgBitmap for
		// sunNwaterEnd to show.
		if (!isLogin) {
			canDo = false;
			recycle(msgBitmap);
			msgBitmap = util.fitBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.gametitle_no_login_ip), 0.5f);
		} else {

			canDo = true;
		}
		return canDo;
	}

	/** 判断有没有浇过水以及浇水返回的信息 */
	private void isWatered() {
		if (animation == waterAnimation && isLogin) {
			// If already watered, isShowMsg and isConnect are set while the animation still runs.
			// drawAnim then plays the seed with 0 growth, and sunNwaterEnd shows msgBitmap instead
			// of growing the seed.
			if (isWater) {
				isShowMsg = true;
				isConnect = true;
				recycle(msgBitmap);
				msgBitmap = util.fitBitmap(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.gametitle_water_ip),
						0.5f);
			} else {
				callBlack.onWater();
			}
		}
	}

	/** 判断有没有施过肥以及施肥返回的信息 */
	private void isSuned() {
		if (animation == sunAnimation && isLogin) {
			// Same handling as isWatered, for the fertilising action.
			if (isSun) {
				isShowMsg = true;
				isConnect = true;
				recycle(msgBitmap);
				msgBitmap = util.fitBitmap(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.gametitle_sun_ip),
						0.5f);
			} else {
				callBlack.onSun();
			}

		}
	}

	/** 施肥请求返回的时候调用 */
	public void sun(boolean isSuccess) {
		if (isSuccess) {
			isSun = true;
			// The shared sign data in MainActivity is kept in step with the local flag.
			MainActivity.SIGN.setIs_sun("1");
		}
		// isConnect is read by drawAnim at frame 14 and by sunNwaterEnd, so a reply that arrives
		// after frame 14 does not animate growth.
		isConnect = isSuccess;
	}

	/** 浇水请求返回的时候调用 */
	public void water(boolean isSuccess) {
		if (isSuccess) {
			isWater = true;
			MainActivity.SIGN.setIs_water("1");
		}
		isConnect = isSuccess;
	}

	/** 收获请求返回的时候调用 */
	public void mature(boolean isSuccess, String data) {
		if (isSuccess) {
			isMature = false;
			// A successful harvest resets growth to level 0; drawAnim then paints the level-0 seed
			// when the harvest animation ends.
			seedLevel = 0;
			if (data.length() > 0) {
				// A non-numeric reply throws NumberFormatException. An empty reply keeps -1, which
				// means no score is drawn on the harvest animation.
				matureScore = Integer.parseInt(data);
				addMatureFrame(matureScore);
			} else {
				matureScore = -1;
			}
		}
		isConnect = isSuccess;
	}

	/** 添加一个网络异常的帧 */
	public void addConnectFrame() {
		// Switches on message mode and queues the network error image, which flies toward 40% of
		// the width and 30% of the height.
		isShowMsg = true;
		Bitmap bitmap = util.fitBitmap(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.gametitle_net), 0.4f);
		frames.add(new TweenFrame(bitmap, new Calpolator(screenWidth * 0.4,
				screenHeight * 0.3, 10)));
	}

	/** 获得一个随机 的熊猫动画 */
	private IPListAnimation getPandaAnimation() {
		// Each of the four panda animations comes with its own tick pace.
		int i = new Random().nextInt(4);
		IPListAnimation temp = null;
		switch (i) {
		case 0:
			sleepTime = 140;
			temp = pandaAnimation1;
			break;
		case 1:
			sleepTime = 100;
			temp = pandaAnimation2;
			break;
		case 2:
			sleepTime = 120;
			temp = pandaAnimation3;
			break;
		case 3:
			sleepTime = 120;
			temp = pandaAnimation4;
			break;
		}
		return temp;
	}

	private void playAnimation(float offX, float offY) {
		// PANDA_OUT makes the refresh loop slide the panda away first. drawAnim waits for
		// PANDA_NULL before it plays the animation.
		isPlayAnim = true;
		pandaState = PANDA_OUT;
		Canvas canvas = surfaceHolder.lockCanvas();
		canvas.drawBitmap(seedBackgroundBitmap, 0, 0, paint);
		int x = (int) (screenWidth - (pandaBitmap.getWidth() * 0.97f));
		int y = (int) (screenHeight - (pandaBitmap.getHeight() * 1.5));
		canvas.drawBitmap(pandaBitmap, x, y, paint);
		surfaceHolder.unlockCanvasAndPost(canvas);
		animation.play();
		// The animation is anchored to the right and bottom edges by fractions of its own size.
		// For example, a 500x400 animation on 1080x1920 with offY 0.3 gives animX = 580 and animY
		// = 1400. offX -0.03 matches the panda anchor.
		animX = (int) (screenWidth - (animation.getWidth() * (1 + offX)));
		animY = (int) (screenHeight - (animation.getHeight() * (1 + offY)));
		// Clearing the cached patch makes drawPanda clip a fresh background patch under the panda.
		pandaInOut = null;
	}

	/** 回收资源 */
	private void overRecycle() {
		seedAnim[seedLevel].stop();
		if (animation != null) {
			animation.stop();
		}
	}

	private void recycle(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/** 调用所有绘制方法 */
	private void draw() {
		if (!isDestroy) {
			// Each step checks its own state, so only the layers that apply in the current state
			// are painted.
			drawBackground();
			drawPanda();
			drawAnim();
			drawLogin();
		}
	}

	private Bitmap getLoginBitmap() {
		if (loginBitmap == null || loginBitmap.isRecycled()) {
			// Same day rule as getLoginDay, with 0 shown as 1.
			int day = loginDay + ((isSun && isWater) ? 1 : 0);
			if (day == 0)
				day++;
			loginBitmap = util.createLoginBitmap(day);
		}
		return loginBitmap;
	}

	/** 画登录信息 */
	private void drawLogin() {
		if (!isPlayAnim && pandaState == PANDA_NULL && !isShowMsg) {
			Bitmap login = getLoginBitmap();
			// The badge is composed over a clip of the background and only its rectangle is
			// locked, so the rest of the screen stays untouched.
			Bitmap bg = ImgUtil.getClipBitmap(seedBackgroundBitmap, lgX, lgY,
					login.getWidth(), login.getHeight(), null);
			ImgUtil.drawBit2Bit(bg, login);
			Canvas canvas = surfaceHolder.lockCanvas(new Rect(lgX, lgY, lgX
					+ login.getWidth(), lgY + login.getHeight()));
			if (canvas != null) {
				canvas.drawBitmap(bg, lgX, lgY, paint);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/** 绘制熊猫 */
	private void drawPanda() {
		// Runs while the panda slides, or when no animation is playing.
		if (!isPlayAnim || pandaState != PANDA_NULL) {

			if (pandaBitmap == null) {
				try {
					pandaBitmap = util
							.fitBitmap(
									BitmapFactory.decodeStream(getContext()
											.getAssets().open("panda_e_1_2.png")),
									0.5f);
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
			// A return ends at offset 0 or more and snaps to exactly 0. A departure ends below
			// -0.55, and from then on drawAnim starts the animation.
			if (pandaState == PANDA_IN && pandaOffX >= 0) {
				pandaState = PANDA_NULL;
				pandaOffX = 0;
			}
			if (pandaState == PANDA_OUT
					&& pandaOffX < -0.55f) {
				pandaState = PANDA_NULL;
			}

			// The drawn x shifts right as the offset goes negative. With w = 400 on a 1080 screen,
			// offset 0 gives 692 and offset -0.5 gives 892. The locked rectangle stays at the rest
			// spot, so the part beyond it is clipped.
			int offX = (int) (screenWidth - (pandaBitmap.getWidth() * (1 + pandaOffX - 0.03f)));
			int x = (int) (screenWidth - (pandaBitmap.getWidth() * 0.97f));
			int y = (int) (screenHeight - (pandaBitmap.getHeight() * 1.5));
			Canvas canvas = surfaceHolder.lockCanvas(new Rect(x, y,
					x + pandaBitmap.getWidth(), y + pandaBitmap.getHeight()));
			// pandaInOut caches the clean background under the panda, so each slide step is drawn
			// over a clean patch.
			if (pandaInOut == null || pandaInOut.isRecycled()) {
				pandaInOut = ImgUtil.getClipBitmap(seedBackgroundBitmap, x, y,
						pandaBitmap.getWidth(),
						pandaBitmap.getHeight(), null);
			}
			Bitmap drawbBitmap = ImgUtil.drawBit2NewBit(pandaInOut, pandaBitmap,
					offX - x, 0);
			if (canvas != null) {
				canvas.drawBitmap(drawbBitmap, x, y, paint);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
			// After the panda has left, or while a returning panda is still at -0.5 or further
			// out, the cached patch is dropped and the calling thread pauses for 1 s.
			if (isPlayAnim && pandaState == PANDA_NULL
					|| pandaOffX <= -0.5f && pandaState == PANDA_IN) {
				try {
					if (pandaInOut != null) {
						pandaInOut.recycle();
						pandaInOut = null;
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/** 绘制种子背景图 */
	private void drawBackground() {
		if (!isPlayAnim && pandaState == PANDA_NULL) {
			Canvas canvas = surfaceHolder.lockCanvas();
			// Built on the first idle draw. The number and sign badges are baked in, and seedBG
			// saves the clean patch under the seed before the seed is drawn on it, so later code
			// can erase the seed.
			if (seedBackgroundBitmap == null) {
				seedBackgroundBitmap = util.createBackGroundBitmap();
				drawNum();
				drawSign();
				Bitmap seedBitmap = seedAnim[seedLevel].getMiddBitmap();
				seedBG = ImgUtil.getClipBitmap(seedBackgroundBitmap,
						util.getSeedPoint().x, util.getSeedPoint().y,
						 seedBitmap.getWidth(),
						seedBitmap.getHeight(), null);
				ImgUtil.drawBit2Bit(seedBackgroundBitmap, seedBitmap,
						util.getSeedPoint().x, util.getSeedPoint().y);

				canvas.drawBitmap(seedBackgroundBitmap, 0, 0, paint);
				surfaceHolder.unlockCanvasAndPost(canvas);
				// A second frame is posted so both surface buffers hold the new background.
				canvas = surfaceHolder.lockCanvas();
			}
			canvas.drawBitmap(seedBackgroundBitmap, 0, 0, paint);
			surfaceHolder.unlockCanvasAndPost(canvas);

		}
	}

	private void addWaterSunFrame() {
		// Day images are capped at 7, so day 9 uses num_every_7.
		int day = loginDay + 1;
		Bitmap num;
		if (day > 7) {
			num = util.fitBitmap(
					BitmapFactory.decodeResource(this.getResources(),
							util.getResId("num_every_7")), 0.2f);
		} else {
			num = util.fitBitmap(BitmapFactory.decodeResource(this
					.getResources(), util.getResId("num_every_" + day)), 0.2f);

		}
		TweenFrame tweenFrame = new TweenFrame(createProgress(),
				new Calpolator(screenWidth * 0.4, screenHeight * 0.3, 30));
		final Bitmap bitmap = num;
		// When this tween reports step 7, the day number is queued as its own frame at 50%/32% of
		// the screen.
		tweenFrame.setListener(new TweenFrame.AnimListener() {
			@Override
			public void play(int num) {
				if (num == 7) {
					frames.add(new TweenFrame(bitmap, new ScorePolator(
							screenWidth * 0.5, screenHeight * 0.32, 20)));
				}
			}
		});
		frames.add(tweenFrame);
	}

	public void addMatureFrame(int num) {
		isShowMsg = true;
		Bitmap bitmap = util.fitBitmap(BitmapFactory.decodeResource(
				this.getResources(), util.getResId("point_" + num)), 0.4f);
		frames.add(new TweenFrame(bitmap, new ScorePolator(screenWidth * 0.4,
				screenHeight * 0.3, 20)));
	}

	/** 绘制信息 */
	private void drawMsg() {

		int x = (int) (screenWidth - pandaBitmap.getWidth() * 0.97f);
		int y = (int) (screenHeight - pandaBitmap.getHeight() * 1.5);
		// A copy of the background is used, so the panda and the frames never mark the shared
		// background.
		Bitmap bitmap = Bitmap.createBitmap(seedBackgroundBitmap);
		if (pandaState == PANDA_NULL) {
			ImgUtil.drawBit2Bit(bitmap, pandaBitmap, x, y);
		}
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null) {
			if (!frames.isEmpty()) {
				Bitmap bg = Bitmap.createBitmap(bitmap);
				for (int i = 0; i < frames.size(); i++) {
					TweenFrame frame = frames.get(i);
					ImgUtil.drawBit2Bit(bg, frame.getFrame(), frame.getX(),
							frame.getY());
					if (frame.isEnd()) {
						// i-- keeps the index on the element that moved into the removed slot.
						frames.remove(frame);
						i--;
					}
				}
				canvas.drawBitmap(bg, 0, 0, paint);
			} else {
				canvas.drawBitmap(bitmap, 0, 0, paint);
				// An empty list ends message mode, so drawLogin below can paint the badge again.
				isShowMsg = false;
			}
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
		bitmap.recycle();
		drawLogin();
	}

	/** 绘制动画 */
	private void drawAnim() {
		if (!isDestroy && isPlayAnim && pandaState == PANDA_NULL) {
			Bitmap bitmap = animation.getFrame();
			if (bitmap != null) {
				// With no surface the frame is still consumed, so the animation reaches its end.
				if (isStop) {
					animation.removeFrame();
				} else {
					Canvas canvas;
					Bitmap background;
					if (animation == waterAnimation || animation == sunAnimation) {
						// The redraw region is the union of the seed and animation rectangles. For
						// a seed at (400,900) of 200x200 and an animation at (580,1400) of
						// 500x400, it spans from (400,900) to (1080,1800).
						int x = Math.min(util.getSeedPoint().x, animX);
						int y = Math.min(util.getSeedPoint().y, animY);
						int width1 = util.getSeedPoint().x + util.getSeedWidth();
						int height1 = util.getSeedPoint().y + util.getSeedHeight();
						int width = animX + animation.getWidth();
						int height = animY + animation.getHeight();
						width = Math.max(width, width1);
						height = Math.max(height, height1);
						SeedAnimation seedModel =seedAnim[seedLevel];
						// At frame 14 the seed grows by seedAdd steps only after a successful, new
						// action; otherwise it plays with 0.
						if (animation.getFrameNum() == 14) {
							if (!isShowMsg && isConnect) {
								seedModel.play(seedAdd);
							} else {
								seedModel.play(0);
							}
						}
						if (!seedModel.isEnd()) {
							background = ImgUtil.getClipBitmap(
									seedBackgroundBitmap, x, y, width-x, height-y,
									null);
							Bitmap seedBitmap = seedModel.getFrame();
							if (seedBitmap != null) {
								ImgUtil.drawBit2Bit(background, seedBG,
										util.getSeedPoint().x- x, util.getSeedPoint().y- y);
								ImgUtil.drawBit2Bit(background, seedBitmap,
										util.getSeedPoint().x- x, util.getSeedPoint().y
												- y);
								// Writing the region back into the background keeps the grown seed
								// in later frames.
								ImgUtil.drawBit2Bit(seedBackgroundBitmap,
										background, x, y);
								seedModel.removeFrame();
							}
						} else {
							background = ImgUtil.getClipBitmap(
									seedBackgroundBitmap, x, y, width-x, height-y,
									null);
						}
						ImgUtil.drawBit2Bit(background, bitmap, animX-x, animY-y);
						canvas = surfaceHolder.lockCanvas(new Rect(x, y, width,
								height));
						if (canvas != null) {
							canvas.drawBitmap(background, x, y, paint);
						}
						animation.removeFrame();
						if (animation.isEnd()) {
							sunNwaterEnd();
						}
					} else {
						canvas = surfaceHolder.lockCanvas(new Rect(animX, animY,
								animX + animation.getWidth(), animY
										+ animation.getHeight()));
						background = ImgUtil.getClipBitmap(seedBackgroundBitmap,
								animX, animY, animation.getWidth(),
								animation.getHeight(), null);

						// The ear animation's rectangle can overlap the badge, so the badge is put
						// back into the clip.
						if (animation == erduoAnimation) {
							Bitmap login = getLoginBitmap();
							ImgUtil.drawBit2Bit(background, login, lgX - animX, lgY
									- animY);
						}
						ImgUtil.drawBit2Bit(background, bitmap);

						if ((animation == harvestAnimation && matureScore != -1)
								&& (animation.getFrameNum() > 7)) {
							Bitmap score = util.fitBitmap(
									BitmapFactory.decodeResource(
											this.getResources(), util
													.getResId("point_"
															+ matureScore)), 0.4f);
							// The score is centred horizontally, with its top two score heights
							// above the clip's bottom.
							int sx = (background.getWidth() - score.getWidth()) / 2;
							int sy = (int) (background.getHeight() - score
									.getHeight() * 2f);
							ImgUtil.drawBit2Bit(background, score, sx, sy);
						}
						if (canvas != null) {
							canvas.drawBitmap(background, animX, animY, paint);
						}
						animation.removeFrame();

					}
					if (animation.isEnd()) {
						// After a harvest the seed is erased with seedBG and redrawn at the
						// current level, then the whole background is posted.
						if (animation == harvestAnimation) {
							surfaceHolder.unlockCanvasAndPost(canvas);

							Bitmap seedBitmap = seedAnim[seedLevel]
									.getMiddBitmap();
							int x = util.getSeedPoint().x;
							int y = util.getSeedPoint().y;
							ImgUtil.drawBit2Bit(seedBackgroundBitmap, seedBG, x, y);
							ImgUtil.drawBit2Bit(seedBackgroundBitmap, seedBitmap,
									x, y);

							canvas = surfaceHolder.lockCanvas();
							canvas.drawBitmap(seedBackgroundBitmap, 0, 0, paint);
						}
						isPlayAnim = false;
						sleepTime = 70;
						// The ear animation never moved the panda, so only the other animations
						// send it back in.
						if (animation != erduoAnimation)
							pandaState = PANDA_IN;
					}
					if (canvas != null) {
						background.recycle();
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	/** 绘制签到状态 */
	private void drawSign() {
		Bitmap num;
		if (isSun && isWater) {
			num = util.fitBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.insign), 0.12f);
		} else {
			num = util.fitBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.unsign), 0.12f);
		}
		int x = (int) ((screenWidth - num.getWidth()) * 0.92f);
		// Vertically centres the badge on the login row at 20% of the height. For example, a login
		// height of 100 and a badge height of 60 give 0.2H + 20.
		int y = (int) (screenHeight * 0.2f + (getLoginBitmap().getHeight() - num
				.getHeight()) / 2);
		ImgUtil.drawBit2Bit(seedBackgroundBitmap, num, x, y);
	}

	private void drawNum() {
		if (numBitmap == null || numBitmap.isRecycled()) {
			int day = loginDay + 1;
			// Only reached when loginDay is -1, that is sign_day 0 with both actions done.
			if (day == 0)
				day++;
			if (isSun && isWater) {
				day++;
			}
			Bitmap num;
			// Day 7 or more shows num_btn_8. For example, loginDay 5 with both actions done gives
			// 7.
			if (day >= SEEDLEVELMAX) {
				num = util.fitBitmap(
						BitmapFactory.decodeResource(context.getResources(),
								util.getResId("num_btn_" + (SEEDLEVELMAX + 1))),
						0.17f);
			} else {
				num = util.fitBitmap(BitmapFactory.decodeResource(context
						.getResources(), util.getResId("num_btn_" + day)), 0.17f);
			}

			int x = util.getNumPoint().x;
			int y = util.getNumPoint().y;
			numBitmap = ImgUtil.drawBit2NewBit(util.getNumBitmapBG(), num);
			ImgUtil.drawBit2Bit(seedBackgroundBitmap, numBitmap, x, y);
		}
	}

	/** 浇水与施肥结束 */
	private void sunNwaterEnd() {
		// Checks run in order: not logged in, failed request, action already done (isShowMsg set
		// by isWatered/isSuned), then growth.
		if (!isLogined()) {
			isShowMsg = true;
			frames.add(new TweenFrame(msgBitmap, new Calpolator(screenWidth
					* 0.4, screenHeight * 0.3, 10)));
		} else if (!isConnect) {
			addConnectFrame();
		} else if (isShowMsg) {
			frames.add(new TweenFrame(msgBitmap, new Calpolator(screenWidth
					* 0.4, screenHeight * 0.3, 10)));
		} else {
			if (seedLevel < SEEDLEVELMAX) {
				// seedAdd 1 means the other action was already done today, so this second action
				// raises the level. For example, level 3 becomes 4 and seedAdd becomes 2.
				if (seedAdd == 1) {
					seedLevel++;
					lgY = (int) (screenHeight * 0.2f);
					if (seedLevel == SEEDLEVELMAX) {
						isMature = true;
						new Thread(handRunnable).start();
					}
				}
				seedAdd++;
			}
			addWaterSunFrame();
			// With both done, the +1 in getLoginBitmap and drawNum now applies, so the cached
			// badges are rebuilt showing the next day.
			if (isSun && isWater) {
				loginBitmap.recycle();
				loginBitmap = null;
				numBitmap.recycle();
				numBitmap = null;
			}
			drawNum();
			drawSign();
			// Starts message mode with the queued progress frame.
			isShowMsg = true;
		}
	}

}
