/*
 * Runs a four-image carousel tied to a circular menu, and opens the login screen when the bottom
 * image is tapped. A moveThread wakes every 2.5 seconds and posts message 500 to NavHandler. On
 * the UI thread the handler turns the menu and cross-fades to the next image. Selecting a menu
 * item cross-fades straight to that image. Two shared flags gate both paths: the timed step needs
 * both true, a selection needs only startAnimTwo, and the fade-out listener sets both true again
 * when its fade ends.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.wiget.CircleLayout;

public class NavigationAcitivity extends Activity{
	
	private CircleLayout circleMenu;
	// top pictures 上面的图片
	private ImageView[] imageView;
	// position 位置
	private int postition;
	// flag of animation 动画的标志
	private boolean startAnimOne;
	private boolean startAnimTwo;
	// animation 动画
	private Animation maxAnimation;
	private Animation minAnimation;
	// keeps the auto-rotation thread running 自动轮播线程运行标志
	private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.navigation);
		init();
        initData();
        findViewById(R.id.bottom_imageview).setOnClickListener(new MyNavOnClick());
        // init and initData must run first: the thread posts through navHandler, and with flag
        // still false the loop would never run.
        new moveThread().start();
    }

   class MyNavOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
            // Clearing flag lets moveThread leave its loop after its current sleep.
            flag = false;
            Intent intent=new Intent(NavigationAcitivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
		}
    	
    }

   @Override
    protected void onDestroy() {
        flag = false;
        super.onDestroy();
    }

   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
   	 // Only the first back-press event stops the loop and ends the process; other keys return
   	 // false.
   	 if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
   		flag=false;
            finish();
            System.exit(0);                
            return true;
        }
        return false;
    }
    
    /**
     * sets up animation when an item is selected 选中时设置动画
     */
    class MyNavOnItemSelectedListener implements CircleLayout.OnItemSelectedListener{

		@Override
		public void onItemSelected(View view, int position, long id, String name) {
			synchronized (this) {
				if(CommonMethod.isFastDoubleClick())return;
				// A selection is ignored while its own fade runs (startAnimTwo false) or when the
				// item is already shown.
				if (startAnimTwo&&position != postition) {
					startAnimOne = false;
					startAnimTwo = false;
					for (int i = 0; i < 4; i++) {
						imageView[i].setVisibility(View.INVISIBLE);
						imageView[i].clearAnimation();
					}
					maxAnimation = AnimationUtils.loadAnimation(NavigationAcitivity.this,
							R.anim.alpha_max);
					minAnimation = AnimationUtils.loadAnimation(NavigationAcitivity.this,
							R.anim.alpha_min);
					// The listener sits on the old image's fade-out; when it ends it hides that
					// image and reopens both paths.
					minAnimation.setAnimationListener(new alphaAnim(imageView[postition]));
					imageView[position].setVisibility(View.VISIBLE);
					imageView[position].setAnimation(maxAnimation);
					imageView[postition].setVisibility(View.VISIBLE);
					imageView[postition].setAnimation(minAnimation);
					postition = position;
					
				}
			}
		}
    	
    };
	/**
	 * Posts an animation step every 2.5 seconds 每2.5秒发送一次动画消息
	 * **/
	class moveThread extends Thread {
		@Override
		public void run() {
			while (flag) {
				try {	
					Thread.sleep(2500);
				} catch (InterruptedException e) {
				}
				synchronized (this) {
					// The handler checks the flags again, since they can change before the message
					// is handled.
					if (startAnimOne&&startAnimTwo) {
						Message msg = navHandler.obtainMessage(500);
						msg.sendToTarget();
					}
			}
		}
	}
	}

	/**
	 * Hides the faded-out view and allows the next animation 隐藏淡出的图片并允许下一次动画
	 * **/
    class alphaAnim implements Animation.AnimationListener {
		
		private View view;

		public alphaAnim(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {											
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			 view.setVisibility(View.INVISIBLE); 
			 startAnimOne = true;
			 startAnimTwo = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}
    
    /**
     * NavHandler 
     */
    class NavHandler extends Handler{
    	public	NavHandler(Looper looper){
            super(looper);
    	}

		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch(msg.what){
					case 500:
						if (startAnimOne&&startAnimTwo) {
							// setAnim runs with startAnimTwo false. Afterwards startAnimOne stays
							// false until the fade-out ends.
							startAnimTwo = false;
							setAnim();
							startAnimOne = false;
							startAnimTwo = true;
						}	
						break;
						default:
						break;
				}
			}
		}
    	
    }
    /**
     * Steps the carousel by one. The index is read from the menu, raised to 0 if negative,
     * incremented, and wrapped past 3 to 0, so 3 gives 0 and -1 gives 1. The menu turns to that
     * index and its image fades in. The image before it (index 3 when the new index is 0) fades
     * out.
     */
    private void setAnim() {
		for (int i = 0; i < 4; i++) {
			imageView[i].setVisibility(View.INVISIBLE);
		}
		//获取圆圈旋转到的位置
		postition = circleMenu.getPostition();
		if (postition < 0) {
			postition = 0;
		}
		postition++;
		if (postition > 3) {
			postition = 0;
		}
		circleMenu.setRotate(postition);
		maxAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_max);
		minAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_min);

		imageView[postition].setVisibility(View.VISIBLE);
		imageView[postition].setAnimation(maxAnimation);
		if (postition == 0) {
			imageView[3].setAnimation(minAnimation);
			minAnimation.setAnimationListener(new alphaAnim(imageView[3]));
			imageView[3].setVisibility(View.VISIBLE);
		}else {
			imageView[postition-1].setAnimation(minAnimation);
			minAnimation.setAnimationListener(new alphaAnim(imageView[postition-1]));
			imageView[postition-1].setVisibility(View.VISIBLE);
		}
	}
    
	private NavHandler navHandler;
	private void initData() {
		flag = true;
		startAnimOne = true;
		startAnimTwo = true;
	}

	private void init() {
		navHandler = new NavHandler(Looper.myLooper());
        circleMenu = findViewById(R.id.main_circle_layout);
        circleMenu.setOnItemSelectedListener(new MyNavOnItemSelectedListener());
        
        imageView = new ImageView[4];
		imageView[0] = findViewById(R.id.top_imageview_one);
		 imageView[0].setVisibility(View.VISIBLE);
			imageView[1] = findViewById(R.id.top_imageview_two);
			imageView[2] = findViewById(R.id.top_imageview_three);
			imageView[3] = findViewById(R.id.top_imageview_four);
	}
	
	
}
