/*
 * Posts user_id and page as form parameters to the user-photo endpoint and regroups the JSON array
 * into four lists of image names, one per size key. Errors are swallowed and turned into a null
 * result, unlike UserDataHttp, which throws.
 */
package com.ralbetec.jalnoren.usercenter.http;

import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户图像
 * 
 */
public class UserImage {
	
	/**
	 * 所有用户上传的图像
	 * 
	 * @param userID 用户ID
	 * @param page 页码
	 * @return Map<String,List<String>> 图片在服务器上的名称与尺寸
	 */
	public static Map<String,List<String>> getUserPhotos(String userID,int page){
	    Map<String,List<String>> imageData = new HashMap<String, List<String>>();
		
		String userPhotoUrl = "http://cms.kidsapp.example/api.php?s=User/get_user_photo";
		/**
		 * 建立http请求，并且获得相应文件
		 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userID));
		// page is sent as its decimal text, so 3 becomes "3".
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		try {
			String json_Object = NetUtil.sendPostRequest(userPhotoUrl, params);
			/**
			 * 解析文件内容
			 */
			JSONArray jsonArray = new JSONArray(json_Object);
			JSONObject json;
			List<String> image_s_content = new ArrayList<String>();
			List<String> image_2s_content = new ArrayList<String>();
			List<String> image_2m_content = new ArrayList<String>();
			List<String> image_m_content = new ArrayList<String>();
			/**
			 * 得到列表数据
			 */
			for (int i = 0; i < jsonArray.length(); i++) {
				json = jsonArray.getJSONObject(i);
				// A missing size key throws JSONException at this element and discards the whole
				// result.
				image_s_content.add(json.getString("s_img"));
				image_2s_content.add(json.getString("2s_img"));
				image_m_content.add(json.getString("m_img"));
				image_2m_content.add(json.getString("2m_img"));
			}
			// For an empty array "[]", all four keys are still present with empty lists.
			imageData.put("s_img", image_s_content);
			imageData.put("2s_img", image_2s_content);
			imageData.put("2m_img", image_2m_content);
			imageData.put("m_img", image_m_content);
		} catch(ClientProtocolException e) {
			// A network, protocol or parse failure returns null, never a partial map.
			imageData = null;
		} catch (IOException e) {
			imageData = null;
		} catch (JSONException e) {
			imageData = null;
		}
		return imageData;
	}
}
