/*
 * Sends HTTP requests through HttpURLConnection. Every request is opened by open with fixed
 * timeouts and no caching, the POST variants then write their body, and readBody reads the whole
 * reply as UTF-8 and disconnects. getResult puts JSON parsing on top of the form POST and turns
 * its failures into an empty map, while the other methods let IOException reach the caller.
 */
package com.ralbetec.jalnoren.usercenter.util;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类
 * 发送GET、表单POST和图片(multipart)POST请求，返回服务器回复的文本。
 * https地址通过HttpsURLConnection，使用JVM默认的信任库。
 * 连接失败、超时或HTTP错误状态都以IOException抛出；回复为空时返回""。
 */
public class NetUtil {

	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s for each wait on reply data.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String CHARSET = "UTF-8";

	/**
	 * 发送GET请求
	 * @param url
	 * @return 回复的文本，空回复为""
	 */
	public static String sendGetRequest(String url)
			throws ClientProtocolException, IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return readBody(conn);
	}

	/**
	 * 发送表单POST请求(application/x-www-form-urlencoded, UTF-8)
	 * @param url
	 * @param params 表单参数，可以为null
	 * @return 回复的文本，空回复为""
	 */
	public static String sendPostRequest(String url, List<NameValuePair> params)
			throws ClientProtocolException, IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				// The separator goes before every pair except the first, which gives a=1&b=2 with
				// no leading or trailing &.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), CHARSET));
				body.append('=');
				// A null value is sent as an empty field, name=, not as the text null.
				body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), CHARSET));
			}
		}
		// Encoding to bytes first gives the exact length that fixed-length streaming needs; with
		// null or empty params the body is zero bytes.
		byte[] data = body.toString().getBytes(CHARSET);

		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=" + CHARSET);
		// Fixed-length mode sends Content-Length and streams the body without buffering it inside
		// the connection.
		conn.setFixedLengthStreamingMode(data.length);
		// Closing this stream finishes the request body, and only then does readBody read the
		// reply.
		OutputStream out = conn.getOutputStream();
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return readBody(conn);
	}

	/**
	 * 发送带图片(文件)的multipart POST请求
	 * @param url
	 * @param entity 已加入各个part的MultipartEntity
	 * @return 回复的文本，空回复为""
	 */
	public static String sendPostImageContent(String url, MultipartEntity entity)
			throws ClientProtocolException, IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		long length = entity.getContentLength();
		// A negative length means the entity cannot give its size in advance, so the body is sent
		// chunked with the default chunk size.
		if (length >= 0) {
			conn.setFixedLengthStreamingMode(length);
		} else {
			conn.setChunkedStreamingMode(0);
		}
		OutputStream out = conn.getOutputStream();
		try {
			entity.writeTo(out);
		} finally {
			out.close();
		}
		return readBody(conn);
	}

	/**
	 * 以表单POST发送参数，把回复的JSON对象转成Map(每个值都转成字符串)
	 * @param url
	 * @param params
	 * @return 回复对象的键值；网络失败或回复不是JSON对象时返回空Map
	 */
	public static Map<String, String> getResult(String url, List<NameValuePair> params) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// An empty reply "" is not a JSON object, so it also ends in an empty map.
			JSONObject object = new JSONObject(sendPostRequest(url, params));
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// Caching is turned off so that every call reaches the server.
		conn.setUseCaches(false);
		return conn;
	}

	/** 读取回复；HTTP错误状态时getInputStream抛出IOException */
	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			// For status codes of 400 and above getInputStream throws, so an error reply never
			// reaches the caller as text.
			InputStream in = conn.getInputStream();
			try {
				return IOUtil.in2String(in);
			} finally {
				in.close();
			}
		} finally {
			// disconnect sits in the outer finally, so it runs even when getInputStream throws and
			// the connection is released in every case.
			conn.disconnect();
		}
	}
}
