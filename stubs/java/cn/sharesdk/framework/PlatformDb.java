/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), an outside sign-in and share SDK
 * that no reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The account of one platform on this device. Made at the first login from a random id (user id,
 * a name, and a one-colour 48x48 PNG in the app's files as icon, given as a file:// URL), kept in
 * the app's SharedPreferences "sharesdk_stand_in", and the same at every later login.
 * Before the first login the user fields are null.
 */
public class PlatformDb {

	private static final String PREFS = "sharesdk_stand_in";

	private final Context context;
	private final String platform;

	PlatformDb(Context context, String platform) {
		this.context = context;
		this.platform = platform;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	boolean isValid() {
		return prefs().getBoolean(platform + ".valid", false);
	}

	void setValid(boolean valid) {
		prefs().edit().putBoolean(platform + ".valid", valid).commit();
	}

	/** Makes the account once, then marks it logged in. */
	void login() {
		synchronized (PlatformDb.class) {
			SharedPreferences prefs = prefs();
			if (prefs.getString(platform + ".userId", null) == null) {
				String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				File icon = new File(context.getFilesDir(), "sharesdk_" + platform + "_icon.png");
				String iconUrl = "";
				try {
					Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
					bitmap.eraseColor(0xFF000000 | (id.hashCode() & 0xFFFFFF));
					FileOutputStream out = new FileOutputStream(icon);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					iconUrl = "file://" + icon.getAbsolutePath();
				} catch (IOException e) {
					e.printStackTrace();
				}
				prefs.edit().putString(platform + ".userId", id)
						.putString(platform + ".userName", platform + "_" + id.substring(0, 6))
						.putString(platform + ".userIcon", iconUrl).commit();
			}
			setValid(true);
		}
	}

	public String getPlatformNname() {
		return platform;
	}

	/**
	 * A fixed 1 in this stub; ShareSDK gives the platform's own version.
	 */
	public int getPlatformVersion() {
		return 1;
	}

	/** The stand-in's accounts give no gender. */
	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return prefs().getString(platform + ".userIcon", null);
	}

	public String getUserName() {
		return prefs().getString(platform + ".userName", null);
	}

	public String getUserId() {
		return prefs().getString(platform + ".userId", null);
	}
}
