/*
 * Account calls for the user center: checking a username, signing in with a third-party
 * OpenShareSDKReturn identity, registering, logging in with a password and fetching the service
 * terms. Each method builds form parameters as a NameValuePair list, or builds a path, and sends
 * it through NetUtil. Apart from getUserData, which returns the raw reply, each then reads fixed
 * JSON fields into a small map or string. Most methods here declare network and JSON exceptions
 * and pass them to the caller; only getContentData catches them. Registration and password login
 * use https, and the other endpoints use plain http.
 */
package com.ralbetec.jalnoren.usercenter.http;

import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.common.OpenShareSDKReturn;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpData {
	/**
	 * 
	 * 检测登录账户用户名是否存在
	 * 
	 * @param String
	 * 
	 * @return Map
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * 
	 */
	public static Map<String, String> isYes(String user_name)
			throws ClientProtocolException, IOException, JSONException {
		String url = "http://cms.service.example/api.php?s=User/check_username";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_name", user_name));
		// The reply is parsed without the eliminateDataGarbled step, and a missing status or data
		// field throws JSONException to the caller.
		String result = NetUtil.sendPostRequest(url, list);
		JSONObject jsonObject = new JSONObject(result);
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", jsonObject.getString("status"));
		map.put("data", jsonObject.getString("data"));
		return map;
	}

	/**
	 * 
	 * 查找账户的信息
	 * 
	 * 
	 * @param OpenShareSDKReturn
	 * 
	 * @return String
	 * @throws IOException
	 * @throws ClientProtocolException
	 * 
	 */
	public static String getUserData(OpenShareSDKReturn openShareSDKReturn,
			String from_id, String version) throws ClientProtocolException,
			IOException {

		String open_ID = openShareSDKReturn.getUserID();

		String url = "http://cms.service.example/api.php?s=User/login";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("from", from_id));
		list.add(new BasicNameValuePair("version", version));
		// The third-party user ID, name and icon are sent as openId, nickName and logoUrl, with
		// type fixed at 2.
		list.add(new BasicNameValuePair("openId", open_ID));
		list.add(new BasicNameValuePair("nickName", openShareSDKReturn
				.getUserName()));
		list.add(new BasicNameValuePair("logoUrl", openShareSDKReturn
				.getUserIcon()));
		list.add(new BasicNameValuePair("type", "2"));
		return NetUtil.sendPostRequest(url, list);
	}

	/**
	 * 
	 * 注册
	 * 
	 * 
	 * @param String
	 * 
	 * @return Map
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * 
	 */
	public static Map<String, String> registration(String open_id,
			String userName, String pass, String version)
			throws ClientProtocolException, IOException, JSONException {
		Map<String, String> map = new HashMap<String, String>();
		String url = "https://cms.service.example/api.php?s=User/register";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("openId", open_id));
		list.add(new BasicNameValuePair("user_name", userName));
		list.add(new BasicNameValuePair("password", pass));
		list.add(new BasicNameValuePair("version", version));
		list.add(new BasicNameValuePair("type", "2"));
		String result = NetUtil.sendPostRequest(url, list);
		result = CommonMethod.eliminateDataGarbled(result);
		JSONObject jsonObject = new JSONObject(result);
		String status = jsonObject.getString("status");
		map.put("status", jsonObject.getString("status"));
		// Status "0" carries a data message, and any other status must carry user_id, or
		// JSONException is thrown. The map therefore always has status plus exactly one of data or
		// user_id.
		if (status.equals("0")) {
			map.put("data", jsonObject.getString("data"));
		} else {
			map.put("user_id", jsonObject.getString("user_id"));
		}
		return map;
	}

	/**
	 * 
	 * 登录
	 * 
	 * @param String
	 * 
	 * @return Map
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * 
	 */
	public static Map<String, String> login(String userName, String pass,
			String version) throws ClientProtocolException, IOException,
			JSONException {
		String url = "https://cms.service.example/api.php?s=User/user_login";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_name", userName));
		list.add(new BasicNameValuePair("password", pass));
		list.add(new BasicNameValuePair("version", version));
		list.add(new BasicNameValuePair("type", "2"));
		String result = NetUtil.sendPostRequest(url, list);
		// An empty reply gives an empty map instead of a parse error. result must not be null,
		// since equals is called on it.
		if (result.equals("")) {
			return new HashMap<String, String>();
		}
		result = CommonMethod.eliminateDataGarbled(result);
		JSONObject jsonObject = new JSONObject(result);
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", jsonObject.getString("status"));
		map.put("info", jsonObject.getString("info"));
		return map;
	}

	/**
	 * 
	 * 得到服务条款
	 * 
	 * @return String
	 * 
	 */
	public static String getContentData() {
		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=Index/service";
		String requestJson = "";
		try {
			// ClientProtocolException gives null, while other IO errors and a missing text field
			// give an empty string.
			requestJson = NetUtil.sendGetRequest(requestUrl);
			requestJson = CommonMethod.eliminateDataGarbled(requestJson);
		} catch (ClientProtocolException e) {
			return null;
		} catch (IOException e) {
			return "";
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(requestJson);
			return jsonObject.getString("text").toString();
		} catch (JSONException e) {
			return "";
		}
	}

}
