/*
 * Shows a release screen built from base_top_bottom_activity, with a title bar, a main body, a
 * separate image area and a bottom area. setViews caches the title buttons, their touch areas and
 * each container. Callers then inflate content into the body, the image area or the bottom area
 * through setContentLayout, setViewLayout and setBottomContentLayout, and toggle each region's
 * visibility on its own. initData keeps the launching Intent, which a tap on the left title button
 * returns as an OK result before the screen closes. A loading animation takes turns with the body
 * between startAnim and stopAnim().
 */
package com.ralbetec.jalnoren.usercenter.multiple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.TopBottomBaseActivity;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.wiget.MyKeyboardLayout;

/**
 * <br>
 * ClassName: ExerciseShowReleaseActivity
 * <br>功能简述: 作品展示发布页面
 */
public class ExerciseShowReleaseActivity extends TopBottomBaseActivity{

	//标题栏
	private ImageView leftButton = null;
	/**
	 * Wider touch target around leftButton; both views get the close handler, so a tap on either
	 * ends the screen.
	 */
	private LinearLayout leftLinear = null;//左上放大
	public ImageView rightButton = null;
	public LinearLayout rightLinear = null;//右上放大
	public ImageView centerLeftButton = null;
	public LinearLayout centerLeftLinear = null;
	public ImageView centerRightButton = null;
	public LinearLayout centerRightLinear = null;
	public TextView txtEdit = null;
	/**
	 * Main content container; the animation methods also hide and show it.
	 */
	public LinearLayout baseCenter = null;
	private LinearLayout baseBottom = null;
	/**
	 * Intent that started this activity, set in initData and sent back unchanged as the result; it
	 * stays null until initData runs.
	 */
	private Intent oldIntent = null;
	//动画展示     
	private LinearLayout animLinearlayout = null;
	/**
	 * Looked up only in initAnim, so it stays null until that call.
	 */
	public ImageView animImageview = null;
	
	/**
	 * View found under base_linearlayout and exposed publicly for callers.
	 */
	public MyKeyboardLayout baseTopLayout = null;
	/**
	 * Image area filled by setViewLayout and shown or hidden independently of the body and the
	 * bottom area.
	 */
	private LinearLayout baseImageview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// requestFeature must come before setContentView, which Android requires. setContentView
    	// then runs before super.onCreate, so the layout exists if the base class looks up views
    	// there.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	//加载布局
    	setContentView(R.layout.base_top_bottom_activity);
    	super.onCreate(savedInstanceState);
    }
    
    
    /**
     * Swaps the right title button for a text label: it shows txtEdit with data and sets only
     * rightButton to GONE, leaving rightLinear as it was.
     */
    public void setShow(String data){
		 txtEdit.setText(data);
		 txtEdit.setVisibility(View.VISIBLE);
		 rightButton.setVisibility(View.GONE);
	 }
    
    
    public void setViewLayout(int resID) {
		// Inflates with no parent, so the XML root's layout_ attributes are dropped; each call
		// appends another view to the image area.
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content_view = mInflater.inflate(resID, null);
		baseImageview.addView(content_view);
    }
    /**
     * 获取图片区域的显示状态
     * @return
     */
    public int getViewLayoutStatus(){
    	// Returns View.VISIBLE (0), INVISIBLE (4) or GONE (8), so a caller can toggle the area,
    	// e.g. read 0, then pass 8 to setViewLayoutStatus to hide it.
    	return baseImageview.getVisibility();
    }
    /**
     * 设置图片区域的显示状态
     * @param status
     */
    public void setViewLayoutStatus(int status){
    	baseImageview.setVisibility(status);
    }
    
    @Override
    public void setBottomContentLayout(int resID) {
    	// Same inflation as the other regions, appended to base_bottom; repeated calls stack views
    	// rather than replace them.
    	LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content_view = mInflater.inflate(resID, null);
		baseBottom.addView(content_view);
    }
    /**
     * 设置底部区域的状态
     * @param status 0 为VISBLE
     */
    public void setBottomStatus(int status){
    	// GONE (8) removes the bottom area from layout, while INVISIBLE (4) hides it but keeps its
    	// space.
    	baseBottom.setVisibility(status);
    }
    
    protected void setContentLayout(int resId) {
    	// Inflates into base_center, the region that startAnim hides; each call appends another
    	// view.
    	LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content_view = mInflater.inflate(resId, null);
		baseCenter.addView(content_view);  	
    }

    
    /**
     * 左边按钮的显示与隐藏
     * @param status
     */
    public void setLeftButton(int status){
		// Hiding these also removes both views that carry the close handler, so the screen can no
		// longer be left by this button.
		leftButton.setVisibility(status);
		leftLinear.setVisibility(status);
	}
    /**
     * 左边按钮背景
     */
    public void setLeftBackground(int backID){
    	leftButton.setBackgroundResource(backID);
    }
    /**
     * 左中按钮的显示与隐藏
     * @param status
     */
    public void setCenterLeftButton(int status){
    	centerLeftButton.setVisibility(status);
    	centerLeftLinear.setVisibility(status);
    }
    
    public void setCenterLeftBackground(int backID){
    	centerLeftButton.setBackgroundResource(backID);
    }
    /**
     * 右中按钮的显示与隐藏
     * @param status
     */
    public void setCenterRightButton(int status){
    	centerRightButton.setVisibility(status);
    	centerRightLinear.setVisibility(status);
    }
    /**
     * 右中按钮背景
     */
    public void setCenterRightBackground(int backID){
    	centerRightButton.setBackgroundResource(backID);
    }
    /**
     * 右边按钮的显示与隐藏
     * @param status
     */
    public void setRightButton(int status){
    	rightButton.setVisibility(status);
    	rightLinear.setVisibility(status);
    }
    /**
     * 右边按钮的背景
     */
    public void setRightBackground(int backID){
    	rightButton.setBackgroundResource(backID);
    }
    /**
     * 获取旧的intent
     */
    public Intent getOldIntent(){
    	return oldIntent;
    }
    
   /**
    * 初始化动画
    */
    public void initAnim(int animId){
    	// animId should name an animation-list drawable, because startAnim casts the background
    	// set here to AnimationDrawable.
    	animLinearlayout = findViewById(R.id.anim_linearlayout);
    	animImageview = findViewById(R.id.anim_imageview);
    	animImageview.setBackgroundResource(animId);
    }
    public void startAnim(){
    	// Hides the body before revealing the animation area; calling this before initAnim leaves
    	// animLinearlayout null.
    	baseCenter.setVisibility(View.GONE);
    	animLinearlayout.setVisibility(View.VISIBLE);
    	AnimationDrawable anim = (AnimationDrawable) animImageview.getBackground();
		anim.start();
    }
    public void stopAnim(int ID){
    	// Clears any view animation and replaces the background with drawable ID, keeping the
    	// animation area shown and the body hidden.
    	animImageview.clearAnimation();
    	animImageview.setBackgroundResource(ID);
    }
    
    @Override
    public void stopAnim() {
    	setStopAnim();
    }
    private void setStopAnim(){
    	// Reverses startAnim: hides the animation area and makes base_center visible again.
    	animImageview.clearAnimation();
    	animLinearlayout.setVisibility(View.GONE);
    	baseCenter.setVisibility(View.VISIBLE);
    }

	@Override
	protected void setViews() {
		// These lookups must be done before setListeners, which dereferences leftButton and
		// leftLinear.
		leftButton  = findViewById(R.id.button_one);
		rightButton = findViewById(R.id.button_two);
		centerLeftButton = findViewById(R.id.button_three);
		centerRightButton = findViewById(R.id.button_four);
		
		leftLinear  = findViewById(R.id.button_one_linear);
		rightLinear = findViewById(R.id.button_two_linear);
		centerLeftLinear = findViewById(R.id.button_three_linear);
		centerRightLinear = findViewById(R.id.button_four_linear);
		baseCenter = findViewById(R.id.base_center);
		baseBottom = findViewById(R.id.base_bottom);
		txtEdit = findViewById(R.id.txt_edit);
		baseTopLayout = findViewById(R.id.base_linearlayout);
		baseImageview = findViewById(R.id.base_imageview);
		
	}

	@Override
	protected void initData() {
		oldIntent = this.getIntent();
	}


	@Override
	protected void setListeners() {
    	// Two separate listener instances are created, but the handler keeps no state, so they
    	// behave the same.
    	leftButton.setOnClickListener(new MyExerciseTopOnListeners());
    	leftLinear.setOnClickListener(new MyExerciseTopOnListeners());
	}

	@Override
	protected void setViewsStatus() {
		
	}
	
    /**
     * Only handles the left button and its touch area; a click from any other view id matches no
     * case and does nothing.
     */
    class MyExerciseTopOnListeners implements OnClickListener{

		@Override
		public void onClick(View v) {
			int ID = v.getId();
			switch (ID) {
			case R.id.button_one:
			case R.id.button_one_linear:
				// When CommonMethod.isFastDoubleClick reports a repeat tap, the click is dropped,
				// so one double tap cannot set the result and finish twice.
				if(CommonMethod.isFastDoubleClick()){
					break;
				}
				// Passes back the Intent this screen was started with, so the caller receives its
				// own extras with RESULT_OK.
				setResult(Activity.RESULT_OK, oldIntent);
				finish();
				break;
			}
		}
    	
    }

}
