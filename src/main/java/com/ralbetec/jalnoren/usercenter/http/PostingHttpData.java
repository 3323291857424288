/*
 * Sends new topics and comments to the server API and turns each JSON reply into a map with its
 * status and info strings. Topics and first-level comments go as multipart bodies, so an optional
 * image file can be attached, and their text parts are encoded as UTF-8. Replies to comments go as
 * plain form parameters. Each method builds its request from the caller's map, posts it through
 * NetUtil, cleans the reply with CommonMethod.eliminateDataGarbled and reads the two fields.
 */
package com.ralbetec.jalnoren.usercenter.http;

import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostingHttpData {
	/**
	 * The map must hold img_file, user_id, title and content, since toString is called on each,
	 * plus type. If the reply lacks status or info, getString throws JSONException to the caller.
	 */
	public static Map<String, String> addNewTopic(Map<String, String> map)
			throws ClientProtocolException, IOException, JSONException {
		Map<String, String> resultMap = new HashMap<String, String>();
		String url = "http://cms.example/api.php?s=Topic/addTopic";
		MultipartEntity mpEntity = new MultipartEntity();

		// An empty img_file path skips the file part entirely, so the request then carries only
		// the text fields.
		if (!map.get("img_file").toString().equals("")) {
			File file = new File(map.get("img_file").toString());
			ContentBody cbFile = new FileBody(file);
			mpEntity.addPart("img_file", cbFile);
		}

		mpEntity.addPart("user_id", new StringBody(map.get("user_id").toString(), Charset.forName("UTF-8")));
		mpEntity.addPart("title", new StringBody(map.get("title").toString(), Charset.forName("UTF-8")));
		mpEntity.addPart("content", new StringBody(map.get("content").toString(), Charset.forName("UTF-8")));
		String type =  map.get("type");
		mpEntity.addPart("type", new StringBody(type, Charset.forName("UTF-8")));
		String string = NetUtil.sendPostImageContent(url, mpEntity);
		string = CommonMethod.eliminateDataGarbled(string);
		JSONObject jsonObject = new JSONObject(string);
		resultMap.put("status", jsonObject.getString("status"));
		resultMap.put("info", jsonObject.getString("info"));
		return resultMap;
	}

	/**
	 * 添加用户评论一层评论
	 */
	public static Map<String, String> setOneComment(Map<String, String> map)
			throws ClientProtocolException, IOException, JSONException {

		String url = "http://cms.example/api.php?s=Comment/addComment";
		MultipartEntity mpEntity = new MultipartEntity();

		if (!map.get("img_file").toString().equals("")) {
			File file = new File(map.get("img_file").toString());
			ContentBody cbFile = new FileBody(file);
			mpEntity.addPart("img_file", cbFile);
		}

		// flag is always sent as "2", whatever the caller's map holds.
		mpEntity.addPart("flag", new StringBody("2", Charset.forName("UTF-8")));
		mpEntity.addPart("user_id", new StringBody(map.get("user_id").toString(), Charset.forName("UTF-8")));
		mpEntity.addPart("topic_id", new StringBody(map.get("topic_id").toString(), Charset.forName("UTF-8")));
		mpEntity.addPart("content", new StringBody(map.get("content").toString(), Charset.forName("UTF-8")));

		Map<String, String> resultMap = new HashMap<String, String>();
		// A null reply leaves resultMap empty instead of throwing, so callers then see no status
		// key. The other two methods here pass the reply straight on to parsing.
		String string = NetUtil.sendPostImageContent(url, mpEntity);
		if(string != null){
			string = CommonMethod.eliminateDataGarbled(string);
			JSONObject jsonObject = new JSONObject(string);
			resultMap.put("status", jsonObject.getString("status"));
			resultMap.put("info", jsonObject.getString("info"));
		}
		
		return resultMap;
	}

	public static Map<String, String> setTwoComment(Map<String, String> map)
			throws ClientProtocolException, IOException, JSONException {

		Map<String, String> resultMap = new HashMap<String, String>();
		String url = "http://cms.example/api.php?s=Comment/addComment2";

		// These fields go as name-value pairs through sendPostRequest with no file part. The map
		// supplies user_id, comment_id, topic_id, content, reply_user and reply_comment, while
		// flag is fixed at "2".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("flag", "2"));
		params.add(new BasicNameValuePair("user_id", map.get("user_id")));
		params.add(new BasicNameValuePair("comment_id", map.get("comment_id")));
		params.add(new BasicNameValuePair("topic_id", map.get("topic_id")));
		params.add(new BasicNameValuePair("content", map.get("content")));
		params.add(new BasicNameValuePair("reply_user", map.get("reply_user")));
		params.add(new BasicNameValuePair("reply_comment", map.get("reply_comment")));
		String string = NetUtil.sendPostRequest(url, params);
		string = CommonMethod.eliminateDataGarbled(string);
		JSONObject jsonObject = new JSONObject(string);
		resultMap.put("status", jsonObject.getString("status"));
		resultMap.put("info", jsonObject.getString("info"));
		return resultMap;
	}
	
}
