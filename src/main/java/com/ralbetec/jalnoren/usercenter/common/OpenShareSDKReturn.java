/*
 * Immutable holder for the profile values picked by OpenShareSDK.getOpenShareSDKData; fields that
 * were not requested hold null, and the version holds -1.
 */
package com.ralbetec.jalnoren.usercenter.common;

/**
 * 用于接受OpenShareSDKData获取的参数
 * 
 */
public class OpenShareSDKReturn {

	private String platformNname;
	private int platformVersion;
	private String userGender;
	private String userIcon;
	private String userName;
	private String userID;
	
	/**
	 * Argument order must match the call in getOpenShareSDKData: platform name, version, gender,
	 * icon, user name, user id.
	 */
	public OpenShareSDKReturn(String platformNname, int platformVersion,
			String userGender, String userIcon, String userName, String userID) {
		this.platformNname = platformNname;
		this.platformVersion = platformVersion;
		this.userGender = userGender;
		this.userIcon = userIcon;
		this.userName = userName;
		this.userID = userID;
	}

	public String getPlatformNname() {
		return platformNname;
	}

	public int getPlatformVersion() {
		return platformVersion;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}
	
	public String getUserID(){
		return userID;
	}
}
