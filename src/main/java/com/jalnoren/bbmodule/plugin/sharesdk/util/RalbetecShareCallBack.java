/*
 * Handler callback that turns message codes 1 to 5 into toasts on ShareSDKUtil.activity, with code
 * 2 also opening a dialog that has a single OK button.
 */
package com.jalnoren.bbmodule.plugin.sharesdk.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnoren.bbmodule.plugin.sharesdk.R;

class RalbetecShareCallBack implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        // Codes other than 1 to 5 fall through and nothing is shown.
        switch (msg.what) {
            case 1: { // 成功得到用户id
                Toast.makeText(ShareSDKUtil.activity, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case 2: { // 成功得到授权用户昵称
                // msg.obj is passed as the format argument of the logining string.
                String format = ShareSDKUtil.activity.getString(R.string.logining, msg.obj);
                Toast.makeText(ShareSDKUtil.activity, format, Toast.LENGTH_SHORT).show();

                AlertDialog.Builder b = new AlertDialog.Builder(ShareSDKUtil.activity);
                b.setTitle(R.string.if_register_needed);
                b.setMessage(R.string.after_auth);
                // A null listener means the button only dismisses the dialog.
                b.setPositiveButton(R.string.ok, null);
                b.create().show();
            }
            break;
            case 3: { // 已取消
                Toast.makeText(ShareSDKUtil.activity, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case 4: { // 错误
                Toast.makeText(ShareSDKUtil.activity, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case 5: { // 已完成
                Toast.makeText(ShareSDKUtil.activity, R.string.auth_complete, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
