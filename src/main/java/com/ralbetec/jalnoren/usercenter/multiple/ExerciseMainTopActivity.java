/*
 * Hosts a screen inside a shared title-bar layout. onCreate installs base_top_activity. setViews
 * caches the four title buttons, their wider LinearLayout touch areas, the edit label and the
 * base_center container, and initData keeps the launching Intent. Callers then inflate their body
 * into base_center with setContentLayout and show, hide or restyle title buttons through the
 * paired setters. A loading animation takes turns with base_center on screen: initAnim must run
 * before startAnim hides the body and plays the frames, and stopAnim() swaps them back. No click
 * listeners are attached here.
 */
package com.ralbetec.jalnoren.usercenter.multiple;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.TopBaseActivity;

/**
 * <br>
 * ClassName: ExerciseMainTopActivity
 */
public class ExerciseMainTopActivity extends TopBaseActivity{

	//标题栏
	public ImageView leftButton = null;
	/**
	 * Wider touch area around leftButton; each visibility setter changes a button and its
	 * LinearLayout together, so they never disagree.
	 */
	public LinearLayout leftLinear = null;
	public ImageView rightButton = null;
	public LinearLayout rightLinear = null;
	public ImageView centerLeftButton = null;
	public LinearLayout centerLeftLinear = null;
	public ImageView centerRightButton = null;
	public LinearLayout centerRightLinear = null;
	public TextView txtEdit = null;
	private LinearLayout baseCenter = null;
	/**
	 * Intent that started this activity, captured in initData and returned by getOldIntent; it
	 * stays null until initData runs.
	 */
	private Intent oldIntent = null;
	//动画展示     
	private LinearLayout animLinearlayout = null;
	/**
	 * Both animation views are looked up only in initAnim, so they stay null until that call;
	 * startAnim and both stopAnim methods depend on them.
	 */
	public ImageView animImageview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Android accepts window features only before content is set, so requestFeature must
    	// precede setContentView. setContentView in turn runs before super.onCreate, so the layout
    	// already exists if the base class looks up views there.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	//加载布局
    	setContentView(R.layout.base_top_activity);
    	
    	super.onCreate(savedInstanceState);
    }
    
    /**
     * Replaces the right title button with a text label: it sets and shows txtEdit, then hides
     * rightButton with GONE while rightLinear keeps whatever visibility it had.
     */
    public void setShow(String data){
		 txtEdit.setText(data);
		 txtEdit.setVisibility(View.VISIBLE);
		 rightButton.setVisibility(View.GONE);
	 }
    
    @Override
    protected void setListeners() {
    	
    }

	@Override
	protected void setViews() {
		// These lookups fill the fields every setter dereferences, so a setter called before
		// setViews has run hits a null reference.
		leftButton  = findViewById(R.id.button_one);
		rightButton = findViewById(R.id.button_two);
		centerLeftButton = findViewById(R.id.button_three);
		centerRightButton = findViewById(R.id.button_four);
		
		leftLinear  = findViewById(R.id.button_one_linear);
		rightLinear = findViewById(R.id.button_two_linear);
		centerLeftLinear = findViewById(R.id.button_three_linear);
		centerRightLinear = findViewById(R.id.button_four_linear);
		
		txtEdit = findViewById(R.id.txt_edit);
		baseCenter = findViewById(R.id.base_center);
	}

	@Override
	protected void initData() {
		oldIntent = this.getIntent();
	}

	@Override
	protected void setViewsStatus() {
		
	}

	@Override
	public void setContentLayout(int resId) {
		// Inflates with no parent, so layout_ attributes on the XML root are dropped and
		// base_center's default LinearLayout params apply; each call appends another view rather
		// than replacing the previous one.
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content_view = mInflater.inflate(resId, null);
		baseCenter.addView(content_view); 
	}

    
    /**
     * 左边按钮的显示与隐藏
     * @param status
     */
    public void setLeftButton(int status){
		// status is a View visibility constant: View.GONE (8) removes both the icon and its touch
		// area from layout, while View.INVISIBLE (4) hides them but keeps their space.
		leftButton.setVisibility(status);
		leftLinear.setVisibility(status);
	}
    /**
     * 右边按钮的显示与隐藏
     * @param status
     */
    public void setRightButton(int status){
    	rightButton.setVisibility(status);
    	rightLinear.setVisibility(status);
    }
    
    public void setCenterLeftButton(int status){
    	centerLeftButton.setVisibility(status);
    	centerLeftLinear.setVisibility(status);
    }
    
    public void setCenterLeftBackground(int backID){
    	// backID is a drawable resource id; only the icon's background changes, not its
    	// surrounding LinearLayout.
    	centerLeftButton.setBackgroundResource(backID);
    }
    
    public void setCenterRightButton(int status){
    	centerRightButton.setVisibility(status);
    	centerRightLinear.setVisibility(status);
    }
    
    public void setCenterRightBackground(int backID){
    	centerRightButton.setBackgroundResource(backID);
    }
    /**
     * 左边按钮背景
     */
    public void setLeftBackground(int backID){
    	leftButton.setBackgroundResource(backID);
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
    	// The body is hidden before the animation area is shown, so only one of them occupies the
    	// screen at a time.
    	baseCenter.setVisibility(View.GONE);
    	animLinearlayout.setVisibility(View.VISIBLE);
    	AnimationDrawable anim = (AnimationDrawable) animImageview.getBackground();
		anim.start();
    }
    public void stopAnim(int ID){
    	// Clears any view animation and replaces the background with drawable ID, leaving the
    	// animation area shown and the body hidden.
    	animImageview.clearAnimation();
    	animImageview.setBackgroundResource(ID);
    }
    private void setStopAnim(){
    	// Reverses startAnim: hides the animation area and shows base_center again.
    	animImageview.clearAnimation();
    	animLinearlayout.setVisibility(View.GONE);
    	baseCenter.setVisibility(View.VISIBLE);
    }
    @Override
    public void stopAnim() {
    	setStopAnim();
    }

}
