/*
 * Receives ShareSDK share results and reports them on the UI thread of ShareSDKUtil.activity. Each
 * of the three callbacks reads the platform name, switches to the UI thread and dismisses the
 * shared ShareSDKUtil.progressDialog if one is set. It then posts a Message to
 * ShareSDKUtil.handler one second later, whose data Bundle holds result 17 on completion, 18 on
 * error or 19 on cancel. Results from the Email platform are never posted, and nothing is posted
 * while handler is null.
 */
package com.jalnoren.bbmodule.plugin.sharesdk.util;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.system.email.Email;

import java.util.HashMap;

class RalbetecSharePlatformActionListener implements PlatformActionListener {

    @Override
    public void onComplete(final Platform plat, int action, final HashMap<String, Object> res) {
        // The name is read here, on the calling thread, so the Runnable only needs to capture the
        // final String.
        final String platName = plat.getName();

        System.out.println("RalbetecSharePlatformActionListener onComplete");

        /** UI处理需要代码在主线程中执行 */
        ShareSDKUtil.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 隐藏等待框
                if (ShareSDKUtil.progressDialog != null) {
                    ShareSDKUtil.progressDialog.dismiss();
                }

                // 通知分享结果
                // 如果是email就不弹出消息了，因为有系统的列表弹出，不知道用户是否进行分享了
                if (ShareSDKUtil.handler != null && !Email.NAME.equals(platName)) {
                    Bundle b = new Bundle();
                    // The code travels only in the Bundle under the key result; msg.what stays at
                    // its default of 0, so the receiver must read getData().
                    b.putInt("result", 17);
                    Message msg = new Message();
                    msg.setData(b);
                    // The one-second delay starts after progressDialog has already been dismissed
                    // above.
                    ShareSDKUtil.handler.sendMessageDelayed(msg, 1000);
                }
            }
        });
    }

    @Override
    public void onCancel(final Platform plat, int action) {
        final String platName = plat.getName();

        System.out.println("RalbetecSharePlatformActionListener onCancel");

        /** UI处理需要代码在主线程中执行 */
        ShareSDKUtil.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 隐藏等待框
                if (ShareSDKUtil.progressDialog != null) {
                    ShareSDKUtil.progressDialog.dismiss();
                }

                // 通知分享结果
                if (ShareSDKUtil.handler != null && !Email.NAME.equals(platName)) {
                    Bundle b = new Bundle();
                    // 19 marks a cancelled share.
                    b.putInt("result", 19);
                    Message msg = new Message();
                    msg.setData(b);
                    ShareSDKUtil.handler.sendMessageDelayed(msg, 1000);
                }
            }
        });
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Only platName is captured by the Runnable, so plat itself need not be final.
        final String platName = plat.getName();

        System.out.println("RalbetecSharePlatformActionListener onError");

        /** UI处理需要代码在主线程中执行 */
        ShareSDKUtil.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 隐藏等待框
                if (ShareSDKUtil.progressDialog != null) {
                    ShareSDKUtil.progressDialog.dismiss();
                }

                // 通知分享结果
                if (ShareSDKUtil.handler != null && !Email.NAME.equals(platName)) {
                    Bundle b = new Bundle();
                    // 18 marks a failed share; the Throwable t is not passed on, so the receiver
                    // cannot tell why the share failed.
                    b.putInt("result", 18);
                    Message msg = new Message();
                    msg.setData(b);
                    ShareSDKUtil.handler.sendMessageDelayed(msg, 1000);
                }
            }
        });
    }

}
