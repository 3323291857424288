/*
 * Shows the about_me screen and binds one click handler to the back view and its surrounding row.
 * Tapping either one returns RESULT_OK to the calling screen and closes this activity.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralbetec.jalnoren.usercenter.R;

/**
 * 关于我
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_me);
        init();
    }


    private void init() {

        findViewById(R.id.back).setOnClickListener(new MyAboutOnClick());

        LinearLayout back_lin = findViewById(R.id.back_lin);
        back_lin.setOnClickListener(new MyAboutOnClick());


    }


    class MyAboutOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                case R.id.back_lin:
                    // The intent holds no extras, so the caller learns only that the screen closed
                    // with RESULT_OK.
                    Intent intent = new Intent(AboutActivity.this, ConfigureActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }

        }
    }

}
