/*
 * Reads home-screen data from the Index and User endpoints: unread comment and notification
 * counts, today's recommended topics, popular users with their medals, and the count of new items
 * since a given time. Each method builds a GET path, sends it through NetUtil.sendGetRequest and
 * copies fixed JSON fields into maps. Network and JSON exceptions pass to the caller, so a missing
 * field anywhere aborts the whole result. The two list readers return an empty list when the
 * cleaned reply is empty.
 */
package com.ralbetec.jalnoren.usercenter.http;

import android.text.TextUtils;

import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 请求服务器返回的基本数据
 * 
 * 
 */
public class MainDataHttp {

	/**
	 * 个人的通知和回复数据
	 * 
	 * @param String
	 * 
	 * @return Map<String,String>
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * 
	 */

	public static Map<String, String> getUserNum(String userId,
			String lastNotifyTime, String lastTalkTime)
			throws ClientProtocolException, IOException, JSONException {

		// All three values go into the path as given, so user 5 with times 100 and 200 gives a
		// path ending in /user_id/5/notify_lastupdate/100/comment_lastupdate/200.
		String requestUrl = "http://cms.service.example/api.php?s=User/get_num/user_id/"
				+ userId + "/notify_lastupdate/"
				+ lastNotifyTime + "/comment_lastupdate/" + lastTalkTime + "";

		String requestJson = NetUtil.sendGetRequest(requestUrl);
		requestJson = CommonMethod.eliminateDataGarbled(requestJson);

		JSONObject jsonObject = new JSONObject(requestJson);

		Map<String, String> map = new HashMap<String, String>();
		// 得到评论和通知的数据
		map.put("comment", jsonObject.getString("comment"));
		// Both counts are returned as the server's strings and are not parsed into numbers.
		map.put("notify", jsonObject.getString("notify"));
		return map;
	}

	/**
	 * 当日热点
	 * 
	 * @return List<Map<String,String>>
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * 
	 */

	public static List<Map<String, String>> getRecommed()
			throws ClientProtocolException, IOException, JSONException {
		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=Index/today_recommed";

		String requestJson = NetUtil.sendGetRequest(requestUrl);

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		requestJson = CommonMethod.eliminateDataGarbled(requestJson);
		// TextUtils.isEmpty treats both null and "" as empty, so either one gives an empty list
		// before any parsing.
		if (TextUtils.isEmpty(requestJson)) {
			return list;
		}
		JSONArray jsonArray = new JSONArray(requestJson);
		if (jsonArray.equals("null")) {
			return list;
		}

		int size = jsonArray.length();

		// Each item needs all seven keys, and one missing key throws and loses the whole list.
		for (int j = 0; j < size; j++) {

			JSONObject jsonObject = jsonArray.getJSONObject(j);

			Map<String, String> map = new HashMap<String, String>();
			// 图片的地址
			map.put("img", jsonObject.getString("img"));
			// 类型
			map.put("type", jsonObject.getString("type"));
			// 标题
			map.put("title", jsonObject.getString("title"));
			// 内容
			map.put("content", jsonObject.getString("content"));
			// topic_id
			map.put("topic_id", jsonObject.getString("topic_id"));
			// look_num 查看人数
			map.put("look_num", jsonObject.getString("look_num"));
			// comment_num 评论人数
			map.put("comment_num", jsonObject.getString("comment_num"));

			list.add(map);
		}
		return list;

	}

	/**
	 * 人气用户的相应的信息
	 * 
	 * @return List<Map<String,Object>>
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * 
	 */
	public static List<Map<String, Object>> getHotUser()
			throws ClientProtocolException, IOException, JSONException {
		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=Index/hot_user";

		String requestJson = NetUtil.sendGetRequest(requestUrl);

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		requestJson = CommonMethod.eliminateDataGarbled(requestJson);
		if (TextUtils.isEmpty(requestJson)) {
			return list;
		}
		JSONArray jsonArray = new JSONArray(requestJson);
		if (jsonArray.equals("null")) {
			return list;
		}

		int size = jsonArray.length();

		for (int i = 0; i < size; i++) {

			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// 人气用户存储的map
			Map<String, Object> map = new HashMap<String, Object>();
			// user_name
			map.put("nick_name", jsonObject.getString("nick_name"));
			// level
			map.put("level", jsonObject.getString("level"));
			// 头像
			map.put("user_logo_d", jsonObject.getString("user_logo_d"));
			// user_id
			map.put("user_id", jsonObject.getString("user_id"));
			// 如果没有公开徽章的话
			if (!jsonObject.isNull("medal")) {
				JSONArray j_Array = jsonObject.getJSONArray("medal");
				if (j_Array != null) {
					int medalLength = j_Array.length();
					// 徽章
					String[] medalArrays = new String[medalLength];
					// Only the medal names are kept, as a String[] in server order.
					for (int j = 0; j < medalLength; j++) {
						JSONObject myMedal = j_Array.getJSONObject(j);
						medalArrays[j] = myMedal.getString("medal_name");
					}
					map.put("medal", medalArrays);
				}
			}
			list.add(map);
		}
		return list;

	}

	/**
	 * 
	 * 获取上令牌到本次联网时间的新增数
	 * 
	 * @param String
	 * 
	 * @return Map<String,String>
	 * 
	 */
	public static Map<String, String> getCount(String time)
			throws JSONException, ClientProtocolException, IOException {
		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=Index/get_last_count/lastupdate/";
		requestUrl = requestUrl + time;
		String requestJson = "";
		// The reply is parsed without the eliminateDataGarbled step that the other readers here
		// use.
		requestJson = NetUtil.sendGetRequest(requestUrl);
		JSONObject jsonObject = new JSONObject(requestJson);
		Map<String, String> map = new HashMap<String, String>();

		if (!jsonObject.equals("")) {
			String comment = jsonObject.getString("comment");
			// Integer.decode also accepts hex and octal prefixes, and a non-numeric value throws
			// NumberFormatException. The comment and topic counts are summed and stored as a
			// string, so comment 3 and topic 4 give a get_count of 7.
			int com = Integer.decode(comment);
			comment = jsonObject.getString("topic");
			int top = Integer.decode(comment);
			int get_count = com + top;
			String getCount = get_count + "";
			map.put("get_count", getCount);
		} else {
			map.put("get_count", "0");
		}

		return map;
	}

}
