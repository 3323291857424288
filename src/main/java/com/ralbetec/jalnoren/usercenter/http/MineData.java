/*
 * Loads paged lists for the user's own area: notifications and redeemed gifts. Both build a GET
 * path from user_id and page, parse a JSON array and copy fixed fields of each element into string
 * maps. getNotification cleans the reply and turns any parse failure, including one item missing a
 * field, into null for the whole page. getMyexchange returns null only for an empty reply and lets
 * JSON errors pass to the caller.
 */
package com.ralbetec.jalnoren.usercenter.http;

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

public class MineData {
	/**
	 * 获取通知列表
	 * 
	 * 
	 * @param int
	 * 
	 * @return List<Map<String, String>>
	 * @throws JSONException
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * 
	 */
	public static List<Map<String, String>> getNotification(int page,
			String user_id) throws ClientProtocolException, IOException,
			JSONException {
		// 请求服务器通知的数据
		List<Map<String, String>> notification = new ArrayList<Map<String, String>>();
		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=Notify/index/user_id/"
				+ user_id + "/page/" + page;
		// 请求返回的数据
		String jsContent;
		jsContent = NetUtil.sendGetRequest(requestUrl);
		jsContent = CommonMethod.eliminateDataGarbled(jsContent);
		JSONArray jsArray;
		try {
			jsArray = new JSONArray(jsContent);
			// Each element contributes content, createtime and id, in the order of the server
			// array.
			for (int i = 0; i < jsArray.length(); i++) {
				Map<String, String> content = new HashMap<String, String>();
				JSONObject Noti_Object = jsArray.getJSONObject(i);
				// 列表文字显示
				content.put("content", Noti_Object.getString("content"));
				// 时间
				content.put("createtime", Noti_Object.getString("createtime"));
				// id
				content.put("id", Noti_Object.getString("id"));
				notification.add(content);
			}
		} catch (Exception e) {
			notification = null;
		}
		return notification;
	}

	/**
	 * 已兑换的奖品
	 * 
	 * 
	 * @param int
	 * 
	 * @return List<Map<String, String>>
	 * @throws JSONException
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * 
	 */
	public static List<Map<String, String>> getMyexchange(int page,
			String user_id) throws ClientProtocolException, IOException,
			JSONException {

		List<Map<String, String>> myexchange_list = new ArrayList<Map<String, String>>();

		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=Gift/user_cart/user_id/"
				+ user_id + "/page/" + page;
		// 请求返回的数据
		String jsContent;
		jsContent = NetUtil.sendGetRequest(requestUrl);
		// This reply is not passed through eliminateDataGarbled, and jsContent must not be null,
		// since equals is called on it.
		if (jsContent.equals("")) {
			return null;
		} else {
			JSONArray jsArray;
			jsArray = new JSONArray(jsContent);
			// Each gift needs gift_type, gift_id, gift_info, gift_name and s_gift_logo, and a
			// missing key throws out of the method.
			for (int i = 0; i < jsArray.length(); i++) {
				Map<String, String> content = new HashMap<String, String>();
				JSONObject MyEX_Object = jsArray.getJSONObject(i);
				// 奖品类型
				content.put("gift_type", MyEX_Object.getString("gift_type"));
				// id
				content.put("gift_id", MyEX_Object.getString("gift_id"));
				// 商品描述
				content.put("gift_info", MyEX_Object.getString("gift_info"));
				// 商品名称
				content.put("gift_name", MyEX_Object.getString("gift_name"));
				// 正常尺寸奖品图片
				content.put("s_gift_logo", MyEX_Object.getString("s_gift_logo"));
				myexchange_list.add(content);
			}
		}
		return myexchange_list;
	}
}
