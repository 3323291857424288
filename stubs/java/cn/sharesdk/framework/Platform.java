/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), an outside sign-in and share SDK that
 * no reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

/**
 * One sign-in/share platform. The stand-in contacts no service: showUser() logs in the account
 * made on this device for the platform (see PlatformDb), share() succeeds while the device has a
 * network and fails (onError) without one; each ends through the PlatformActionListener on a
 * background thread.
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
		this.context = context.getApplicationContext();
		this.db = new PlatformDb(this.context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True while this platform's account is logged in on this device. */
	public boolean isValid() {
		return db.isValid();
	}

	/** Logs the account out; the account (id, name, icon) stays for the next login. */
	public void removeAccount() {
		db.setValid(false);
	}

	/**
	 * Empty in this stub; in ShareSDK it turns single sign-on through the platform's own app off
	 * or on.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The account argument is ignored here; ShareSDK fetches that account's details, or the
	 * logged-in user's for null.
	 */
	public void showUser(String account) {
		finish(ACTION_USER_INFOR, true);
	}

	public void share(ShareParams params) {
		finish(ACTION_SHARE, false);
	}

	private void finish(final int action, final boolean login) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> res = null;
				if (login) {
					db.login();
				}
				if (action == ACTION_USER_INFOR) {
					res = new HashMap<String, Object>();
					res.put("id", db.getUserId());
					res.put("nickname", db.getUserName());
					res.put("icon", db.getUserIcon());
				} else if (action == ACTION_SHARE) {
					res = new HashMap<String, Object>();
				}
				if (listener != null && action == ACTION_SHARE && !online()) {
					listener.onError(Platform.this, action, new Exception("no network"));
				} else if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		}.start();
	}

	private boolean online() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** What to share. The stand-in keeps none of it: share() does not read it. */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
