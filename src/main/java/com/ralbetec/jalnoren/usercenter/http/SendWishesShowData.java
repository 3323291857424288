/*
 * Makes the same greeting-list request as SendWishesData.getSendWishesData but takes the page as a
 * string. Parse errors are printed, and whatever entries were built before the error are returned.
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

public class SendWishesShowData {
	/**
	 * The returned list is never null, because it is never reassigned. A reply that is not a JSON
	 * array yields an empty list. A bad third entry leaves a list of two maps, since entries are
	 * added one by one until the exception stops the loop.
	 */
	public static List<Map<String, String>> getSendWishesData(String id, String page)
			throws ClientProtocolException, IOException, JSONException {
		List<Map<String, String>> sendInfoList = new ArrayList<Map<String, String>>();
		String url = "http://cms.example/api.php?s=ActiveTopic/showGreet/id/"+id+"/page/"+page;
		String string = NetUtil.sendGetRequest(url);
		string = CommonMethod.eliminateDataGarbled(string);
		try {
			JSONArray jsonArray = new JSONArray(string);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject sendInfo = jsonArray.getJSONObject(i);
				Map<String, String> content = new HashMap<String, String>();
				content.put("voice", sendInfo.getString("voice"));
				content.put("content", sendInfo.getString("content"));
				content.put("type", sendInfo.getString("type"));
				content.put("user_id", sendInfo.getString("user_id"));
				content.put("floor", sendInfo.getString("floor"));
				content.put("user_logo_d", sendInfo.getString("user_logo_d"));
				content.put("nick_name", sendInfo.getString("nick_name"));
				content.put("voice_time", sendInfo.getString("voice_time"));
				content.put("createtime", sendInfo.getString("createtime"));
				sendInfoList.add(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendInfoList;
	}
	


}
