/*
 * Lays out and paints the static scene of a registration gift game for a given screen size, and
 * records the touch areas and anchor points a surface view needs later. createBackGroundBitmap
 * must run first: it scales each drawable to a fraction of the screen width, draws a left button
 * column, the soil picture and the back button, and fills rects, numPoint, handPoint, seedPoint,
 * the seed size and numBitmapBG for the getters. clickWhere maps a touch to the index of the first
 * rect containing it, and that index equals the matching CLICK_ constant because the rects are
 * added in the same order. Drawables are found by name plus the definition suffix through
 * getResId.
 */
package com.ralbetec.jalnoren.usercenter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.util.ImgUtil;
import com.ralbetec.jalnoren.usercenter.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册给予礼物游戏surface view绘制的辅助类
 * 
 */
public class RegGameSurfaceUtil {
	//高清
	private static final int HD = 2;
	//浇水的响应区域点击的位置
	public static final int CLICK_WATER = 0;
	//晒太阳的响应区域点击的位置
	public static final int CLICK_SUN = 1;
	//手的响应区域点击的位置
	public static final int CLICK_HAND = 2;
	//熊猫的响应区域点击的位置
	public static final int CLICK_PANDA = 3;
	//缩放按钮的响应区域点击的位置
	public static final int CLICK_SCALE = 4;
	//土地的响应区域点击的位置
	public static final int CLICK_SOIL = 5;
	//返回的响应区域点击的位置
	public static final int CLICK_BACK = 6;
	//响应区域
	private List<Rect> rects;
	//画笔
	private Paint paint;
	//上下文对象
	private Context context;
	//屏幕宽度
	private int screenWidth;
	//屏幕高度
	private int screenHeight;
	//图片清晰度，用于拼接资源名
	private int definition;
	//数字底座的背景图
	private Bitmap numBitmapBG;
	//数字底座所在的左上角的点
	private Point numPoint;
	//手按钮绘制的位置
	private Point handPoint;
	//种子绘制的位置
	private Point seedPoint;
	//种子的宽度
	private int seedWidth;
	//种子的高度
	private int seedHeight;

	/**
	 * 辅助绘制的工具类
	 * @param context 使用他来获取资源
	 * @param screenWidth 屏幕的宽
	 * @param screenHeight 屏幕的高
	 */
	public RegGameSurfaceUtil(Context context, int screenWidth, int screenHeight) {
		this.context = context;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		paint = new Paint();
		// Fixed to HD, so every name-built resource ends in _2.
		definition = HD;
		// Starts empty, so clickWhere returns -1 for every point until createBackGroundBitmap
		// fills it.
		rects = new ArrayList<Rect>();
	}

	/**
	 * 获取屏幕的宽
	 * @return
	 */
	public int getScreenWidth(){
		return screenWidth;
	}
	
	/**
	 * 获取屏幕的高
	 * @return
	 */
	public int getScreenHeight(){
		return screenHeight;
	}
	
	/**
	 * 获取种子的宽
	 * @return
	 */
	public int getSeedWidth(){
		return seedWidth;
	}
	
	/**
	 * 获取种子的高
	 * @return
	 */
	public int getSeedHeight(){
		return seedHeight;
	}

	/**
	 * 动态创建String数组
	 * @param token 创建的数据的标签 比如说 bamboo_ 
	 * @param length 创建的String数组的长度
	 * @return
	 */
	public String[] createStringArray(String token, int length){
		// Each entry is token_i_definition; with token "bamboo", length 3 and definition 2 this
		// gives bamboo_0_2, bamboo_1_2 and bamboo_2_2. A null token becomes the text null via
		// String.valueOf, and length 0 gives an empty array.
		String[] palyString = new String[length];
		for(int i = 0; i < palyString.length; i++){
			palyString[i] = new StringBuilder(String.valueOf(token)).append("_").append(i).append("_")
				.append(definition).toString();
		}
		return palyString;
	}

	/**
	 * 获取绘制数字底座的位置
	 * @return
	 */
	public Point getNumPoint(){
		return numPoint;
	}

	/**
	 * 获取种子所在的位置
	 * @return
	 */
	public Point getSeedPoint(){
		return seedPoint;	
	}

	/**
	 * 获取当前点击的响应区域的索引，对应CLICK_开头的常量
	 * @param x 相应的x坐标
	 * @param y 相应的y坐标
	 * @return 没有点中任何区域时返回-1
	 */
	public int clickWhere(float x, float y){
		// Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges;
		// where rects overlap, the lower index wins.
		for(int i = 0, length = rects.size(); i < length; i++){
			if(rects.get(i).contains((int)x, (int)y)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 返回手所绘制的点信息
	 * @return
	 */
	public Point getHandPoint(){
		return handPoint;
	}

	/**
	 * 创建背景以及按钮的bitmap
	 * @return
	 */
	public Bitmap createBackGroundBitmap(){
		Bitmap backGroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, 
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backGroundBitmap);
		// Buttons are scaled to 17% of the screen width, the soil picture to 80%, the seed to 50%
		// and the back button to 18%.
		float scalePro = 0.17f;
		Bitmap bg = BitmapFactory.decodeResource(context.getResources(), getResId("reg_background_" + definition));
		bg = fitBitmap(bg, 0.8f);
		Bitmap water = BitmapFactory.decodeResource(context.getResources(), getResId("water_btn_" + definition));
		water = fitBitmap(water, scalePro);
		Bitmap sun = BitmapFactory.decodeResource(context.getResources(), getResId("sun_btn_" + definition));
		sun = fitBitmap(sun, scalePro);
		Bitmap hand = BitmapFactory.decodeResource(context.getResources(), getResId("hand_btn_1_" + definition));
		hand = fitBitmap(hand, scalePro);
		Bitmap scale = BitmapFactory.decodeResource(context.getResources(), getResId("scale_btn_" + definition));
		scale = fitBitmap(scale, scalePro);
		Bitmap seed = BitmapFactory.decodeResource(context.getResources(), getResId("bamboo_1_" + definition));
		seed = fitBitmap(seed, 0.5f);
		Bitmap backBtn = BitmapFactory.decodeResource(context.getResources(), R.drawable.fa_canle);
		backBtn = fitBitmap(backBtn, 0.18f);
		// Column layout: on a 720x1280 screen padd is 25, drawX 57 and the first button sits at y
		// 192; each later button starts below the previous one's height plus padd.
		int padd = (int)(screenHeight * 0.02);
		int drawX = (int)(screenWidth * 0.08);
		int y = (int)(screenHeight * 0.15);
		canvas.drawColor(0xFF54ABEF);
		// The order of the rects.add calls from here to the back button fixes the indices: water
		// 0, sun 1, hand 2, panda 3, scale 4, soil 5, back 6, matching the CLICK_ constants.
		addRect(drawX, y, water);
		canvas.drawBitmap(water, drawX, y, paint);
		y = y + water.getHeight() + padd;
		addRect(drawX, y, sun);
		canvas.drawBitmap(sun, drawX, y, paint);
		y = y + sun.getHeight() + padd;
		addRect(drawX, y, hand);
		//手按钮的位置
		handPoint = new Point(drawX, y);
		canvas.drawBitmap(hand, drawX, y, paint);
		//熊猫的响应区域
		rects.add(new Rect((int)(screenWidth * 0.7f), (int)(screenHeight * 0.45f), 
				screenWidth, (int)(screenHeight * 0.9f)));
		y = y + hand.getHeight() + padd;
		//绘制数字所在的背景
		numPoint = new Point(drawX, y);
		addRect(drawX, y, scale);
		canvas.drawBitmap(scale, drawX, y, paint);
		// Saved because y is reused below for the soil picture; numBitmapBG is clipped at this
		// position.
		int numY = y;
		// Bottom-aligns the soil picture and centers it horizontally.
		y = screenHeight - bg.getHeight();
		addRect((screenWidth - bg.getWidth()) / 2, y, bg);
		canvas.drawBitmap(bg, (screenWidth - bg.getWidth()) / 2, y, paint);
		//种子绘制的位置
		seedPoint = new Point((int)((screenWidth - seed.getWidth()) * 0.55), (int)(y + bg.getHeight() * 0.65 - seed.getHeight()));
		seedHeight = seed.getHeight();
		seedWidth = seed.getWidth(); 	
		//返回按钮配置
		int backX = (int)(screenWidth * 0.05f);
		int backY = (int)(screenHeight * 0.05f);
		//响应范围
		int rectXOff = (int)(backBtn.getWidth() * 0.2f);
		int rectYOff = (int)(backBtn.getHeight() * 0.3f);
		rects.add(new Rect(backX - rectXOff, backY - rectYOff, 
				backX + backBtn.getWidth() + rectXOff, backY + backBtn.getHeight() + rectYOff));
		canvas.drawBitmap(backBtn, backX, backY, paint);
		//创建底座
		numBitmapBG = ImgUtil.getClipBitmap(backGroundBitmap, drawX, numY, 
				scale.getWidth(), scale.getHeight(), null);
		return backGroundBitmap;
	}

	/**
	 * 返回数字框的背景图像
	 * @return
	 */
	public Bitmap getNumBitmapBG(){
		return numBitmapBG;
	}

	/**
	 * 创建登录奖励按钮的图片
	 * @param loginAward 登录天数
	 * @return
	 */
	public Bitmap createLoginBitmap(int loginAward){
		Bitmap loginBitmap = BitmapFactory.decodeResource(context.getResources(), 
				R.drawable.new_game_lan);
		loginBitmap = fitBitmap(loginBitmap, 0.4f);
		// Text size is 20dp converted to pixels, independent of the scaled image size.
		int defaultTextDPI = Util.dipTopx(context, 20f);
		Canvas canvas = new Canvas(loginBitmap);
		TextPaint textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(0xFFFAF100);
		textPaint.setTextSize(defaultTextDPI);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		float fontwidth = textPaint.measureText(loginAward + "");
		// Centers the text box vertically: fontMetrics.top is negative, so with a 100px image, top
		// -24 and bottom 6, the box is 30 high, the baseline lands at 59 and the box spans 35 to
		// 65.
		float textBaseY = (loginBitmap.getHeight() - fontHeight) / 2 - fontMetrics.top;
		// The text is horizontally centered on the point at 72% of the image width.
		canvas.drawText(loginAward + "", loginBitmap.getWidth() * 0.72f - fontwidth / 2, 
				textBaseY, textPaint);
		return loginBitmap;
	}

	/**
	 * 将指定区域加到list中
	 * @param drawX
	 * @param y
	 * @param bitmap
	 */
	private void addRect(int drawX, int y, Bitmap bitmap){
		Rect rect = new Rect(drawX, y, drawX + bitmap.getWidth(), y + bitmap.getHeight());
		rects.add(rect);
	}

	/**
	 * 计算原图和当前所需要的比例
	 * @param originalWidth 原图的宽
	 * @param pro 填充屏幕的比例 如果填充80%，那么pro写为0.8f
	 * @return
	 */
	public float calProportion(int originalWidth, float pro){
		// Same rounding as fitBitmap but returning only the factor: screenWidth 720 and pro 0.17
		// give 122 target pixels, and an original width of 200 gives 0.61.
		int scrwidth = (int)(screenWidth * pro + 0.5f);
		return ((float)scrwidth) / originalWidth;
	}
	
	/**
	 * 修正Bitmap 到指定比例
	 * @param bitmap
	 * @param pro 如果填充80%，那么pro写为0.8f
	 * @return
	 */
	public Bitmap fitBitmap(Bitmap bitmap, float pro){
		int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The width is scaled to the target and the height by the same factor to keep the aspect
        // ratio; the last createBitmap argument enables filtering.
        int scrwidth = (int)(screenWidth * pro + 0.5f);
        float scalew = ((float)scrwidth) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scalew, scalew);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 根据名字获取drawable的资源id
	 * @param resName
	 * @return 找不到会返回-1
	 */
	public int getResId(String resName){
		int id = -1;
		try {
			// Looks up a static field of R.drawable by name through reflection; a missing name or
			// any other exception is printed and leaves -1.
			id = (Integer) R.drawable.class.getField(resName).get(null);
		} catch(Exception e){
			e.printStackTrace();
		}
		return id;
	}
}
