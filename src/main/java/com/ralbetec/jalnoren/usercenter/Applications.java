/*
 * Runs an app-update check and shows its message in a dialog. MyThread reads the installed version
 * name, posts type "2", that version and the current user id through NetUtil, and takes the
 * "content" string from the JSON reply. It passes that string to mUIHandler as msg.obj. The
 * handler inflates the dialog layout, fills in the text, wires both buttons and shows the shared
 * dialog field. The thread and handler communicate only through the fields dialog, mInflater and
 * mUIHandler, so those must be set before the thread runs.
 */
package com.ralbetec.jalnoren.usercenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class Applications extends Application {

	private Dialog dialog;
	private String version;
	private MyUserHandler mUIHandler;
	private LayoutInflater mInflater = null;
	private TextView textview;
	private Button LaterBtn;
	private Button UpdateBtn;

	@Override
	public void onCreate() {
	}

	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	class MyThread extends Thread {

		@Override
		public void run() {
			String strJson = null;
			String url = "http://cms.app.example/api.php?s=Ini/is_update";
			try {
				// If the version lookup throws, the request still goes out with whatever version
				// currently holds.
				version = getVersionName();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("version", version));
			// The user id is sent as the literal string "null" when no user data exists, so the
			// server always receives the parameter.
			if (Main.userData == null) {
				params.add(new BasicNameValuePair("user_id", "null"));
			} else {
				params.add(new BasicNameValuePair("user_id", Main.userData
						.getId()));
			}
			// Network and JSON errors are swallowed here, so strJson stays null and the handler
			// shows nothing.
			try {
				JSONObject object = new JSONObject(NetUtil.sendPostRequest(url,
						params));
				strJson = object.getString("content");
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			} catch (JSONException e) {

			}
			// msg.obj carries the content string, or null when the request or parsing failed.
			Message msg = new Message();
			msg.obj = strJson;
			mUIHandler.sendMessage(msg);
		}
	}

	class MyUserHandler extends Handler {

		public MyUserHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// A null payload means the check produced no message, so no dialog is built.
			if (msg.obj != null) {
				String content = msg.obj.toString();
				View view = mInflater.inflate(R.layout.dialog_check_new, null);
				textview = view.findViewById(R.id.checkContent);
				textview.setText(content);
				LaterBtn = view.findViewById(R.id.later_btn);
				UpdateBtn = view.findViewById(R.id.update_btn);
				UpdateBtn.setOnClickListener(new UpdateDialogClickListener());
				LaterBtn.setOnClickListener(new UpdateDialogClickListener());
				dialog.setContentView(view);
				dialog.show();
			}
		}
	}

	class UpdateDialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Both the update and later buttons only dismiss the dialog, and any other id is
			// ignored.
			switch (view.getId()) {
			case R.id.update_btn:
				dialog.dismiss();
				break;

			case R.id.later_btn:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}

	}

}
