/*
 * Fetches a user's saved delivery address with a GET request and returns it as a one-element list
 * holding address, addressee and phone. Network exceptions pass to the caller, while a null
 * cleaned reply or a missing field returns null instead of an empty list.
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
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsData {
	/**
	 * 
	 * 得到当前物流的数据
	 * 
	 * @param String
	 * @throws IOException
	 * @throws ClientProtocolException
	 * 
	 */
	public static List<Map<String, String>> getLogistic(String user_id)
			throws ClientProtocolException, IOException {

		List<Map<String, String>> logisticData = new ArrayList<Map<String, String>>();

		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=User/get_user_address/user_id/"
				+ user_id;

		String requestJson = NetUtil.sendGetRequest(requestUrl);
		requestJson = CommonMethod.eliminateDataGarbled(requestJson);
		if (requestJson == null) {
			return null;
		}

		JSONObject jsonObject = null;

		try {
			// The reply must be a single JSON object, not an array, and all three fields are
			// required. Any missing field discards the map and returns null.
			jsonObject = new JSONObject(requestJson);
			Map<String, String> map = new HashMap<String, String>();
			map.put("address", jsonObject.getString("address"));
			map.put("addressee", jsonObject.getString("addressee"));
			map.put("phone", jsonObject.getString("phone"));
			logisticData.add(map);
		} catch (JSONException e) {
			return null;
		}

		return logisticData;

	}

}
