/*
 * Reads greeting entries for one activity topic page by page, and downloads a voice clip to a
 * fixed file name in a given directory. getSendWishesData turns the JSON array reply into maps of
 * nine string fields per entry. downloadVoice streams a URL to path/download.aac, replacing any
 * earlier file there.
 */
package com.ralbetec.jalnoren.usercenter.http;

import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendWishesData {
	/**
	 * There are three outcomes: a list, possibly empty, on success; null when the raw reply is the
	 * text "null"; and null when parsing fails or any entry lacks one of the nine keys. A partly
	 * built list is never returned.
	 */
	public static List<Map<String, String>> getSendWishesData(String id, int page)
			throws ClientProtocolException, IOException, JSONException {
		List<Map<String, String>> sendInfoList = new ArrayList<Map<String, String>>();
		String url = "http://cms.example/api.php?s=ActiveTopic/showGreet/id/"+id+"/page/"+page;
		String string = NetUtil.sendGetRequest(url);
		// The comparison with "null" is made on the raw reply, before cleaning.
		if(!string.equals("null")){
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
			return null;
		}
		}else{
			sendInfoList = null;
		}
		return sendInfoList;
	}
	
	/**
	 * Any existing download.aac is deleted first, so the new clip is written from scratch. Copying
	 * uses a 1024-byte buffer and writes only the len bytes each read returned. Errors while
	 * connecting or copying are printed and swallowed, so the caller can judge success only by
	 * inspecting the file.
	 */
	public static void downloadVoice(String urlString, String path)
			throws IOException {

		// 如果该路径已存在，先删除

		File file = new File(path + "/download.aac");
		if (file.exists()) {
			file.delete();
		}
		try {
			// 构造URL
			URL url = new URL(urlString);
			// 打开连接
			URLConnection con = url.openConnection();
			// 输入流
			InputStream is = con.getInputStream();
			// 1K的数据缓冲
			byte[] bs = new byte[1024];
			// 读取到的数据长度
			int len;
			// 输出的文件流
			OutputStream os = new FileOutputStream(path + "/download.aac");
			// 开始读取
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
			// 完毕，关闭所有链接
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
