/*
 * Calls the server API's topic endpoints to count a view, poll for counts of new content, and load
 * pages of topics for listing. Both list loaders build a URL, clean the reply with
 * CommonMethod.eliminateDataGarbled, read the "topic" array from a JSON object and copy a fixed
 * set of string fields per topic into maps. Both skip topics whose pk_type is "1", and the image
 * loader also skips topics without a usable s_img.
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

public class TitleHttpData {
	
	/**
	 * 点击浏览，添加浏览量
	 * 
	 */
	public static void addTopicLook(String topic_id)
			throws ClientProtocolException, IOException, JSONException {
		String url = "http://cms.example/api.php?s=Topic/topic_look/topic_id/"
				+ topic_id;
		NetUtil.sendGetRequest(url);
	}

	/**
	 * 解析是否有新消息和新主题的方法
	 */
	public static Map<String, Integer> getUpdateData(String say, String show) {

		String url = "http://cms.example/api.php?s=Index/is_have_new/say/"
				+ say + "/show/" + show;
		Map<String, Integer> map;
		try {
			map = new HashMap<String, Integer>();
			String string = NetUtil.sendGetRequest(url);
			string = CommonMethod.eliminateDataGarbled(string);
			JSONObject jsonObject = new JSONObject(string);
			map.put("say", Integer.valueOf(jsonObject.getString("say")));
			map.put("show", Integer.valueOf(jsonObject.getString("show")));
		} catch (ClientProtocolException e) {
			map = null;
		} catch (IOException e) {
			map = new HashMap<String, Integer>();
		} catch (JSONException e) {
			map = new HashMap<String, Integer>();
		}
		return map;
	}
	/**
	 * page, type and orderby go into the URL path, and isShow appends /is_show/1. For example,
	 * page 2, type 0, orderby 1 with isShow gives .../page/2/type/0/orderby/1/is_show/1. A null,
	 * empty or "null" reply yields an empty, non-null list.
	 */
	public static List<Map<String, Object>> getTitleBrowseData(int page,int type,int orderby,boolean isShow)
			throws ClientProtocolException, IOException, JSONException {
		List<Map<String, Object>> titleDataList = new ArrayList<Map<String, Object>>();
		String url = "http://cms.example/api.php?s=Topic/show/page/" + String.valueOf(page) + "/type/"
				+ String.valueOf(type) + "/orderby/" + String.valueOf(orderby);
		if(isShow){
			url += "/is_show/1";
		}
		String string = NetUtil.sendGetRequest(url);
		string = CommonMethod.eliminateDataGarbled(string);
		if(string != null && !string.equals("") && !string.equals("null")){
			JSONObject jsonObject = new JSONObject(string);
			// topic is read as a string and parsed again as an array, so the reply must carry an
			// array under that key or JSONException ends the call.
			JSONArray topicJsonArray = new JSONArray(jsonObject.getString("topic"));
			int jsonArraySize = topicJsonArray.length();
			for (int j = 0; j < jsonArraySize; j++) {
				Map<String, Object> map = new HashMap<String,Object>();
				JSONObject topicObject = topicJsonArray.getJSONObject(j);
				String pkString = topicObject.getString("pk_type");
				map.put("pk_type", pkString);
				// A map is built for every topic but added only here, so topics with pk_type "1"
				// never appear in the result.
				if(!pkString.equals("1")){
					map.put("2s_img", topicObject.getString("2s_img"));
					map.put("s_img", topicObject.getString("s_img"));
					map.put("img", topicObject.getString("img"));
					map.put("2m_img", topicObject.getString("2m_img"));
					map.put("m_img", topicObject.getString("m_img"));
					map.put("look_num", topicObject.getString("look_num"));
					map.put("createtime", topicObject.getString("createtime"));
					map.put("id", topicObject.getString("id"));
					map.put("content", topicObject.getString("content"));
					map.put("lastupdate", topicObject.getString("lastupdate"));
					map.put("is_best", topicObject.getString("is_best"));
					map.put("title",  topicObject.getString("title"));
					map.put("is_top", topicObject.getString("is_top"));
					map.put("comment_num", topicObject.getString("comment_num"));
					map.put("user_id", topicObject.getString("user_id"));
					map.put("today_num", topicObject.getString("today_num"));
					map.put("nick_name", topicObject.getString("nick_name"));
					map.put("user_logo_d", topicObject.getString("user_logo_d"));
					// 2c_img is optional. When present and not "null", it becomes a String[] of
					// each element's url, and otherwise it is null. When absent, no key is put at
					// all. A malformed 2c_img only nulls that key and the topic is still kept, but
					// a missing key among the fields above throws out of the whole call.
					try{
						if(topicObject.has("2c_img")){
						String temp =  topicObject.getString("2c_img");
						if(!temp.equals("null")){
							JSONArray tempJsonArray = new JSONArray(temp);
							int tempArraySize = tempJsonArray.length();
							String[] data = new String[tempArraySize];
							for(int k=0;k<tempArraySize;k++){
								JSONObject imageObject = tempJsonArray.getJSONObject(k);
								data[k] = imageObject.getString("url");
							}
							map.put("2c_img", data);
						}else{
							map.put("2c_img", null);
						}
						}
					}catch(JSONException e){
						map.put("2c_img", null);
					}
					titleDataList.add(map);
					
				}
			}
		}else{
			titleDataList = new ArrayList<Map<String, Object>>();
		}
		return titleDataList;
	}
	/**
	 * This overload serves the image listing: a topic qualifies only when pk_type is not "1" and
	 * s_img exists and is not the text "null". 2c_img is not read here.
	 */
	public static List<Map<String, Object>> getTitleBrowseData(int page)
			throws ClientProtocolException, IOException, JSONException {
		List<Map<String, Object>> titleDataList = new ArrayList<Map<String, Object>>();
		String url = "http://cms.example/api.php?s=Topic/showImage/page/" + String.valueOf(page);
		String string = NetUtil.sendGetRequest(url);
		string = CommonMethod.eliminateDataGarbled(string);
		if(string != null && !string.equals("") && !string.equals("null")){
			JSONObject jsonObject = new JSONObject(string);
			JSONArray topicJsonArray = new JSONArray(jsonObject.getString("topic"));
			int jsonArraySize = topicJsonArray.length();
			for (int j = 0; j < jsonArraySize; j++) {
				Map<String, Object> map = new HashMap<String,Object>();
				JSONObject topicObject = topicJsonArray.getJSONObject(j);
				String pkString = topicObject.getString("pk_type");
				map.put("pk_type", pkString);
				// has() runs before getString in the short-circuit, so a topic lacking s_img is
				// skipped instead of throwing.
				if(!pkString.equals("1") && topicObject.has("s_img") && !topicObject.getString("s_img").equals("null")){
					map.put("2s_img", topicObject.getString("2s_img"));
					map.put("s_img", topicObject.getString("s_img"));
					map.put("img", topicObject.getString("img"));
					map.put("2m_img", topicObject.getString("2m_img"));
					map.put("m_img", topicObject.getString("m_img"));
					map.put("look_num", topicObject.getString("look_num"));
					map.put("createtime", topicObject.getString("createtime"));
					map.put("id", topicObject.getString("id"));
					map.put("content", topicObject.getString("content"));
					map.put("lastupdate", topicObject.getString("lastupdate"));
					map.put("is_best", topicObject.getString("is_best"));
					map.put("title",  topicObject.getString("title"));
					map.put("is_top", topicObject.getString("is_top"));
					map.put("comment_num", topicObject.getString("comment_num"));
					map.put("user_id", topicObject.getString("user_id"));
					map.put("today_num", topicObject.getString("today_num"));
					map.put("nick_name", topicObject.getString("nick_name"));
					map.put("user_logo_d", topicObject.getString("user_logo_d"));
					titleDataList.add(map);
					
				}
			}
		}else{
			titleDataList = new ArrayList<Map<String, Object>>();
		}
		return titleDataList;
	}

	
}
