/*
 * Static helpers that call the remote ActiveWork and ActiveSetting endpoints for a photo exercise.
 * They list posted works, upload photos, submit a work, delete photos, fetch large images, check
 * entry status, load a user's last work, check whether the exercise is open and like a work. GET
 * calls put their parameters in the path and go through NetUtil.sendGetRequest. POST calls build a
 * MultipartEntity of UTF-8 string parts, plus a file part for uploads, and send it through
 * NetUtil.sendPostImageContent. addNewPhoto returns the raw reply under json_string, and
 * addShowsData expects a list of those strings under its image key. Checked exceptions are caught
 * and turned into null, an empty collection, an empty string or false, depending on the exception
 * type.
 */
package com.ralbetec.jalnoren.usercenter.http;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseDataHttp {

	/**
	 * 
	 * 得到练习状态
	 * 
	 * @param String
	 * 
	 * @return List<Map<String,String>>
	 * 
	 */
	public static List<Map<String, String>> getExerciseData(String type,
			String page) {
		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=ActiveWork/show/type/"
				+ type + "/page/" + page + "";
		String requestJson = "";
		List<Map<String, String>> list = null;
		try {
			// type and page are placed in the path as given, so type 1 and page 2 give a path
			// ending in /type/1/page/2. A ClientProtocolException returns null, while any other
			// IOException returns an empty list, so callers must handle both.
			requestJson = NetUtil.sendGetRequest(requestUrl);
		} catch (ClientProtocolException e) {
			return list;
		} catch (IOException e) {
			return new ArrayList<Map<String, String>>();
		}
		requestJson = CommonMethod.eliminateDataGarbled(requestJson);
		list = new ArrayList<Map<String, String>>();
		// A null from the cleanup step gives an empty list rather than a parse error.
		if (requestJson == null) {
			return new ArrayList<Map<String, String>>();
		}
		JSONArray jsonArray = null;
		try {
			// Every field is read with getString, so one item missing any of the nine keys throws
			// JSONException. The catch below then discards every item already parsed and returns
			// an empty list, never a partial one.
			jsonArray = new JSONArray(requestJson);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// 作品id
				map.put("id", jo.getString("id"));
				// 原图
				map.put("m_img", jo.getString("m_img"));
				// 缩略图
				map.put("img", jo.getString("img"));
				// 宝宝的性别
				map.put("baby_sex", jo.getString("baby_sex"));
				// 昵称
				map.put("nick_name", jo.getString("nick_name"));
				// 头像
				map.put("user_logo_x", jo.getString("user_logo_x"));
				// 点赞
				map.put("good_num", jo.getString("good_num"));
				// 创建时间
				map.put("createtime", jo.getString("createtime"));
				// 记录
				map.put("content", jo.getString("content"));

				list.add(map);

			}
		} catch (JSONException e) {
			// 不为json
			list = new ArrayList<Map<String, String>>();
		}
		return list;
	}

	/**
	 * 
	 * 添加新照片到云端
	 * 
	 * @param String
	 * 
	 * @return Map<String,String>
	 * 
	 */
	public static Map<String, String> addNewPhoto(String path, String user_id) {

		String url = "http://cms.service.example/api.php?s=ActiveWork/send_upload";

		MultipartEntity mpEntity = new MultipartEntity();

		Map<String, String> map = new HashMap<String, String>();

		// An empty path sends only user_id, with no img part. path must not be null, since equals
		// is called on it.
		if (!path.equals("")) {// 添加文件或者是url
			File file = new File(path);
			ContentBody cbFile = new FileBody(file);
			mpEntity.addPart("img", cbFile);// 添加参数
		}

		try {

			// An encoding failure is only printed, so the request is still sent without the
			// user_id part.
			mpEntity.addPart("user_id", new StringBody(user_id, Charset
					.forName("UTF-8")));

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();

		}

		try {
			// On success the map holds the thumbnail and original URLs from the reply's url
			// object, the local path and the full cleaned reply text. addShowsData later reparses
			// that text for each image.
			String result = NetUtil.sendPostImageContent(url, mpEntity);
			result = CommonMethod.eliminateDataGarbled(result);
			JSONObject jsonObject = new JSONObject(result);
			JSONObject urlObject = jsonObject.getJSONObject("url");
			map.put("img", urlObject.getString("img"));
			map.put("m_img", urlObject.getString("m_img"));
			map.put("path_img", path);

			map.put("json_string", result);
		} catch (ClientProtocolException e) {
			// ClientProtocolException returns null, while other IO errors and malformed JSON
			// return an empty map, so an empty map means the upload or the parse failed.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return new HashMap<String, String>();
		} catch (JSONException e) {
			return new HashMap<String, String>();
		}

		return map;
	}

	/**
	 * 
	 * 将所有的数据添加到服务器
	 * 
	 * @param Map
	 * 
	 * @return String
	 * 
	 */
	public static String addShowsData(Map<String, Object> inputMap) {

		String result = "";

		String url = "http://cms.service.example/api.php?s=ActiveWork/add";
		MultipartEntity mpEntity = new MultipartEntity();
		List<String> jsonString = null;

		List<Map<String, String>> temp = new ArrayList<Map<String, String>>();

		// image must hold a List<String> of upload replies such as addNewPhoto's json_string. Each
		// is reparsed for url.img and url.m_img, so two uploads give a JSON array of two img/m_img
		// objects.
		jsonString = (List<String>) inputMap.get("image");
		int size = jsonString.size();
		for (int i = 0; i < size; i++) {

			String jsonTemp = jsonString.get(i);
			jsonTemp = CommonMethod.eliminateDataGarbled(jsonTemp);

			JSONObject jsonObject = null;
			JSONObject urlObject = null;
			String imgUrl = null;
			String mImgUrl = null;

			try {
				jsonObject = new JSONObject(jsonTemp);
				urlObject = jsonObject.getJSONObject("url");

				imgUrl = urlObject.getString("img");
				mImgUrl = urlObject.getString("m_img");

			} catch (JSONException e) {
				// A malformed entry is only printed and is still added, with null values, so the
				// count and order of images are kept.
				e.printStackTrace();
			}
			Map<String, String> mapTemp = new HashMap<String, String>();
			mapTemp.put("img", imgUrl);
			mapTemp.put("m_img", mImgUrl);

			temp.add(mapTemp);

		}

		Gson gson = new Gson();

		try {
			// inputMap must contain user_id, content, birthday and sex, since toString is called
			// on each. The sex value is sent under the baby_sex field.
			mpEntity.addPart("user_id", new StringBody(inputMap
					.get("user_id").toString(), Charset.forName("UTF-8")));// 添加参数
			mpEntity.addPart("content", new StringBody(inputMap
					.get("content").toString(), Charset.forName("UTF-8")));// 添加参数
			mpEntity.addPart("image", new StringBody(gson.toJson(temp), Charset
					.forName("UTF-8")));// 添加参数
			mpEntity.addPart("birthday", new StringBody(inputMap
					.get("birthday").toString(), Charset.forName("UTF-8")));// 添加参数
			mpEntity.addPart("baby_sex", new StringBody(inputMap.get("sex")
					.toString(), Charset.forName("UTF-8")));// 添加参数

			// The cleaned reply is returned. An encoding error or other IO error falls through to
			// the empty initial result, while ClientProtocolException returns null.
			result = NetUtil.sendPostImageContent(url, mpEntity);
			result = CommonMethod.eliminateDataGarbled(result);
			return result;
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
			return null;
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * 
	 * 从服务器删除照片
	 * 
	 * @param Map
	 * 
	 */
	public static void delPhoto(Map<String, String> inputMap) {
		String url = "http://cms.service.example/api.php?s=ActiveWork/del";
		MultipartEntity mpEntity = new MultipartEntity();

		try {
			// Expects the img and m_img URLs, for example from a map returned by addNewPhoto. The
			// reply and every checked exception are ignored, so callers get no sign of whether the
			// deletion happened.
			mpEntity.addPart("img", new StringBody(inputMap.get("img"), Charset
					.forName("UTF-8")));
			mpEntity.addPart("m_img", new StringBody(inputMap.get("m_img"),
					Charset.forName("UTF-8")));
			NetUtil.sendPostImageContent(url, mpEntity);
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * 
	 * 得到大图片
	 * 
	 * @param String
	 * 
	 * @return List<String>
	 * 
	 */
	public static List<String> getPhotoUrl(String work_id) {
		String url = "http://cms.service.example/api.php?s=ActiveWork/show_browse";
		MultipartEntity mpEntity = new MultipartEntity();
		String result = "";
		List<String> list = new ArrayList<String>();
		try {
			mpEntity.addPart("work_id", new StringBody(work_id, Charset
					.forName("UTF-8")));// 添加参数
			list = new ArrayList<String>();
			// The img field of each array element is collected in order. This reply is parsed
			// without the eliminateDataGarbled step that the other readers use.
			result = NetUtil.sendPostImageContent(url, mpEntity);

			JSONArray jsonArray = new JSONArray(result);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jo = jsonArray.getJSONObject(i);

				list.add(jo.getString("img"));

			}

		} catch (UnsupportedEncodingException e) {
			return new ArrayList<String>();
		} catch (ClientProtocolException e) {
			// ClientProtocolException gives null and every other failure an empty list, so a
			// partly read array is never returned.
			return null;
		} catch (IOException e) {
			return new ArrayList<String>();
		} catch (JSONException e) {
			return new ArrayList<String>();
		}

		return list;
	}

	/**
	 * 
	 * 得到用户是否可以立刻展示用户的数据
	 * 
	 * @param String
	 * 
	 * @return String
	 * 
	 */
	public static String getEntryData(String user_id) {
		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=ActiveWork/is_show/user_id/"
				+ user_id;
		String requestJson = "";
		try {
			// The cleaned reply is returned unparsed, leaving its meaning to the caller, and any
			// network error gives null.
			requestJson = NetUtil.sendGetRequest(requestUrl);
			requestJson = CommonMethod.eliminateDataGarbled(requestJson);
			return requestJson;
		} catch (ClientProtocolException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 
	 * 得到上次提交的作品
	 * 
	 * @param String
	 * 
	 * @return Map<String,Object>
	 * 
	 */
	public static Map<String, Object> getMyWorks(String id) {
		// 请求的地址
		String requestUrl = "http://cms.service.example/api.php?s=ActiveWork/search/id/"
				+ id;
		String requestJson = "";
		Map<String, Object> map = null;
		try {
			requestJson = NetUtil.sendGetRequest(requestUrl);
			requestJson = CommonMethod.eliminateDataGarbled(requestJson);
		} catch (ClientProtocolException e) {
			return null;
		} catch (IOException e) {
			return new HashMap<String, Object>();
		}
		if (requestJson == null) {
			return new HashMap<String, Object>();
		}

		JSONObject jsonObject = null;
		try {
			// A missing top-level field throws here and returns an empty map, dropping the partly
			// built one.
			jsonObject = new JSONObject(requestJson);

			map = new HashMap<String, Object>();
			// id
			map.put("id", jsonObject.getString("id"));
			// 生日
			map.put("birthday", jsonObject.getString("birthday"));
			// 宝宝性别
			map.put("baby_sex", jsonObject.getString("baby_sex"));
			// 昵称
			map.put("nick_name", jsonObject.getString("nick_name"));
			// 用户头像
			map.put("user_logo_x", jsonObject.getString("user_logo_x"));
			// 评论
			map.put("content", jsonObject.getString("content"));
			// 赞
			map.put("good_num", jsonObject.getString("good_num"));
			// 创建时间
			map.put("createtime", jsonObject.getString("createtime"));
			// 缩略图列表
			String[] img_mimg = new String[5];
			// The five slots start as empty strings so that unused ones are blank rather than
			// null. Slot 0 holds the main img and slots 1 to 4 hold the first entries of the image
			// array.
			for (int i = 0; i < img_mimg.length; i++) {
				img_mimg[i] = "";
			}
			// 设置主图
			img_mimg[0] = jsonObject.getString("img");
			// A missing or malformed image array is tolerated: the catch still stores whatever
			// slots were filled, at least the main image.
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("image");
				// 主图之外最多4张
				int size = Math.min(jsonArray.length(), img_mimg.length - 1);

				// size caps the copy at four. An array of six images fills slots 1 to 4 and drops
				// the rest, while two images leave slots 3 and 4 empty.
				for (int i = 0; i < size; i++) {
					JSONObject imageObject = jsonArray.getJSONObject(i);
					img_mimg[i + 1] = imageObject.getString("img");
				}
				// 原图列表
				map.put("image", img_mimg);
			} catch (JSONException e) {
				map.put("image", img_mimg);
			}
		} catch (JSONException e) {
			// 不为json
			return new HashMap<String, Object>();
		}

		return map;
	}

	/**
	 * 
	 * 得到练习状况
	 * 
	 * @return boolean
	 * 
	 */
	public static boolean isYesExercise() {

		String url = "http://cms.service.example/api.php?s=ActiveSetting/index";
		String result = "";
		try {
			result = NetUtil.sendGetRequest(url);
			// Only a reply of exactly "1" returns true; null, empty or any other text returns
			// false.
			if (result != null && !result.equals("")) {
				if (result.equals("1")) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
			// An IOException other than ClientProtocolException returns true, while
			// ClientProtocolException falls through to the final false.
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 给作品点赞
	 * 
	 * @param Map
	 * 
	 * @return Map<String,String>
	 */
	public static Map<String, String> addGoodPoint(Map<String, String> inputMap) {

		String url = "http://cms.service.example/api.php?s=ActiveWork/addPoint";
		MultipartEntity mpEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();

		try {

			mpEntity.addPart("user_id", new StringBody(inputMap
					.get("user_id"), Charset.forName("UTF-8")));// 添加参数
			mpEntity.addPart("work_id", new StringBody(inputMap
					.get("work_id"), Charset.forName("UTF-8")));// 添加参数
			// user_id and work_id come from inputMap, and index is always sent as "1".
			mpEntity.addPart("index", new StringBody("1", Charset
					.forName("UTF-8")));// 添加参数
		} catch (UnsupportedEncodingException e) {
			return new HashMap<String, String>();
		}
		try {
			String result = NetUtil.sendPostImageContent(url, mpEntity);
			result = CommonMethod.eliminateDataGarbled(result);
			JSONObject jsonObject = new JSONObject(result);
			// The result holds the server's status and index strings. An encoding error, another
			// IO error or a missing field gives an empty map, and ClientProtocolException gives
			// null.
			map = new HashMap<String, String>();
			map.put("status", jsonObject.getString("status"));
			map.put("index", jsonObject.getString("index"));

		} catch (ClientProtocolException e) {
			return null;
		} catch (IOException e) {
			return new HashMap<String, String>();
		} catch (JSONException e) {
			return new HashMap<String, String>();
		}
		return map;
	}
}
