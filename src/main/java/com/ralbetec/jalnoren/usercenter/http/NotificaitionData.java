/*
 * Fetches one page of a user's notifications with a GET request built from the user id and page
 * number, cleans the reply through CommonMethod.eliminateDataGarbled, and parses it as a JSON
 * array of maps holding each entry's content, createtime and id.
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

public class NotificaitionData {
	/**
	 * An empty JSON array gives an empty list, but a reply that is not an array, or an entry
	 * missing any of the three keys, gives null. Callers must tell null from empty. The request
	 * and cleaning run outside the try, so their exceptions reach the caller.
	 */
	public static List<Map<String,String>> getNotification(int page ,String user_id) throws ClientProtocolException, IOException, JSONException{
		List<Map<String,String>> notification = new ArrayList<Map<String,String>>();
		String url = "http://cms.example/api.php?s=Notify/index/user_id/"+user_id+"/page/"+page;
		String string = NetUtil.sendGetRequest(url);
		string = CommonMethod.eliminateDataGarbled(string);
		try{
			JSONArray jsonArray = new JSONArray(string);
			for(int i = 0;i<jsonArray.length();i++){
				Map<String,String> content = new HashMap<String,String>();
				JSONObject notiObject = jsonArray.getJSONObject(i);
				content.put("content", notiObject.getString("content"));
				content.put("createtime", notiObject.getString("createtime"));
				content.put("id", notiObject.getString("id"));
				notification.add(content);
			}
			return notification;
		}catch(Exception e){
			notification = null;
		}
		return notification;
	}
}
