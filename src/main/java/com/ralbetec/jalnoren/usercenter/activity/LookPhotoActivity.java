/*
 * Shows one image in a HackyViewPager through MyDeleteMultiAdapter and closes on the first tap of
 * cancel, delete or the pager itself. The image string comes from the launching intent's "file"
 * extra. Each tap returns RESULT_OK with that same intent, now carrying a boolean "flag" extra
 * that is true only for delete. isKey lets just the first tap act.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyDeleteMultiAdapter;
import com.ralbetec.jalnoren.usercenter.wiget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:图片查看类，展示图片查看，并提供删除功能
 * </p>
 */
public class LookPhotoActivity extends Activity {
    
    /**
     * The launching intent; it is also handed back to setResult with the "flag" extra added, so
     * the caller gets its own extras back.
     */
    private Intent intent;
    
    /** 数据集合 */
    private List<String> list;
    
    /** 适配器 */
    private MyDeleteMultiAdapter myDeleteMultiAdapter;
    
    /** 限制按键 */
    private boolean isKey;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posting_content_imageview);
        getControls();
        // Opened before any tap can arrive; each click branch closes it again before finishing.
        isKey = true;
        intent = getIntent();
        list = new ArrayList<String>();
        if (intent != null) {
            // The list gets exactly one entry, so the pager has a single page and
            // setCurrentItem(0) shows it.
            String file = intent.getStringExtra("file");
            list.add(file);
        }
        myDeleteMultiAdapter = new MyDeleteMultiAdapter(list, LookPhotoActivity.this);
        ((HackyViewPager) this.findViewById(R.id.posting_content_imageview_imageview)).setAdapter(myDeleteMultiAdapter);
        ((HackyViewPager) this.findViewById(R.id.posting_content_imageview_imageview)).setCurrentItem(0);
    }
    
    private void getControls() {
        // One listener class serves all three views; onClick tells them apart by view id.
        findViewById(R.id.posting_content_imageview_imageview_canle).setOnClickListener(
                new MyClicklistener());
        findViewById(R.id.posting_content_imageview_imageview_delete).setOnClickListener(
                new MyClicklistener());
        findViewById(R.id.posting_content_imageview_imageview).setOnClickListener(
                new MyClicklistener());
    }
    
    class MyClicklistener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.posting_content_imageview_imageview_canle :
                    // Cleared first so a second quick tap before finish() takes effect cannot call
                    // setResult again.
                    if (isKey) {
                        isKey = false;
                        intent.putExtra("flag", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case R.id.posting_content_imageview_imageview_delete :
                    if (isKey) {
                        isKey = false;
                        // Delete is the only branch that reports flag true; the caller reads it
                        // from the result intent.
                        intent.putExtra("flag", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                // A tap on the image itself behaves like cancel.
                case R.id.posting_content_imageview_imageview :
                    if (isKey) {
                        isKey = false;
                        intent.putExtra("flag", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
            
        }
        
    }
}
