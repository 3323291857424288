package com.ralbetec.jalnoren.usercenter.wiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopDialog extends PopupWindow {
    View view;

    public PopDialog(View contentView) {
        super(contentView);
        view = contentView;
        /**** 如果这里是MATCH_PARENT，则表明背景是整个屏幕 ****/
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup. With focus off, key events
        // stay with the window underneath.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(false);
        this.setOutsideTouchable(true);
    }

    public PopDialog(Context context, int layoutId) {
        this(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public void show() {
        // Shown centred on screen with no offset, over the window of the Activity that inflated the
        // content. update applies size or flag changes made after construction.
        showAtLocation(((Activity) view.getContext()).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        update();
    }
}
