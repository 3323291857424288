/*
 * Hosts a screen in the shared title-bar layout base_top_activity. The left title button closes
 * the screen and hands the launching Intent back with RESULT_OK. setViews caches the title
 * buttons, their touch areas, the edit label and the base_center body, and initData keeps the
 * Intent. Callers inflate their body with setContentLayout and restyle or hide title buttons
 * through the paired setters. A loading animation takes turns with the body: initAnim must precede
 * startAnim, and stopAnim() restores the body.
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
import com.ralbetec.jalnoren.usercenter.base.TopBaseActivity;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;

/**
 * <br>
 * ClassName: ExerciseTopActivity
 */
public class ExerciseTopActivity extends TopBaseActivity{

	//标题栏
	private ImageView leftButton = null;
	/**
	 * Wider touch target around leftButton; it shares the close handler, so a tap on either view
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
	private LinearLayout baseCenter = null;
	/**
	 * Intent that started this activity, set in initData and returned as the result; it stays null
	 * until initData runs.
	 */
	private Intent oldIntent = null;
	//动画展示     
	private LinearLayout animLinearlayout = null;
	/**
	 * Looked up only in initAnim, so it stays null until that call.
	 */
	public ImageView animImageview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set, and the layout is set
    	// before super.onCreate so views exist if the base class looks them up there.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	//加载布局
    	setContentView(R.layout.base_top_activity);
    	
    	super.onCreate(savedInstanceState);
    }
    
    
    /**
     * Turns the right title slot into a text label: it shows txtEdit with data and sets
     * rightButton to GONE, while rightLinear keeps its current visibility.
     */
    public void setShow(String data){
		 txtEdit.setText(data);
		 txtEdit.setVisibility(View.VISIBLE);
		 rightButton.setVisibility(View.GONE);
	 }
    
    
    @Override
    public void setContentLayout(int resId) {
		// Inflated with no parent, so the XML root's layout_ attributes are dropped and
		// base_center's default params apply; each call appends another view.
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content_view = mInflater.inflate(resId, null);
		baseCenter.addView(content_view); 
    }
    
    /**
     * 左边按钮的显示与隐藏
     * @param status
     */
    public void setLeftButton(int status){
		// status is a View visibility constant, e.g. GONE (8) hides both views and frees their
		// space, which also removes the only views wired to close the screen.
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
    /**
     * 左中按钮的显示与隐藏
     * @param status
     */
    public void setCenterLeftButton(int status){
    	centerLeftButton.setVisibility(status);
    	centerLeftLinear.setVisibility(status);
    }
    
    public void setCenterLeftBackground(int backID){
    	// backID is a drawable resource id applied to the icon only, not to its LinearLayout.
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
    	// animId should name an animation-list drawable, since startAnim casts the background to
    	// AnimationDrawable.
    	animLinearlayout = findViewById(R.id.anim_linearlayout);
    	animImageview = findViewById(R.id.anim_imageview);
    	animImageview.setBackgroundResource(animId);
    }
    public void startAnim(){
    	// The body is hidden first so that only the animation area shows; before initAnim,
    	// animLinearlayout is null here.
    	baseCenter.setVisibility(View.GONE);
    	animLinearlayout.setVisibility(View.VISIBLE);
    	AnimationDrawable anim = (AnimationDrawable) animImageview.getBackground();
		anim.start();
    }
    public void stopAnim(int ID){
    	// Clears any view animation and replaces the background with drawable ID, without
    	// restoring the body.
    	animImageview.clearAnimation();
    	animImageview.setBackgroundResource(ID);
    }
    
    @Override
    public void stopAnim() {
    	setStopAnim();
    }
    private void setStopAnim(){
    	// Reverses startAnim by hiding the animation area and showing base_center.
    	animImageview.clearAnimation();
    	animLinearlayout.setVisibility(View.GONE);
    	baseCenter.setVisibility(View.VISIBLE);
    }

	@Override
	protected void setViews() {
		// The lookups must be complete before setListeners, which dereferences leftButton and
		// leftLinear.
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
	protected void setListeners() {
    	// Each view gets its own listener instance; the handler keeps no state, so both act alike.
    	leftButton.setOnClickListener(new MyExerciseTopOnListeners());
    	leftLinear.setOnClickListener(new MyExerciseTopOnListeners());
	}

	@Override
	protected void setViewsStatus() {
		
	}
	
    /**
     * Reacts only to button_one and button_one_linear; clicks from any other id fall through the
     * switch.
     */
    class MyExerciseTopOnListeners implements OnClickListener{

		@Override
		public void onClick(View v) {
			int ID = v.getId();
			switch (ID) {
			case R.id.button_one:
			case R.id.button_one_linear:
				// A tap that CommonMethod.isFastDoubleClick flags as a repeat is ignored, so a
				// double tap cannot set the result and finish twice.
				if(CommonMethod.isFastDoubleClick()){
					break;
				}
				// Sends the original launching Intent back with RESULT_OK, so the caller gets its
				// own extras back.
				setResult(Activity.RESULT_OK, oldIntent);
				finish();
				break;
			}
		}
    	
    }

}
