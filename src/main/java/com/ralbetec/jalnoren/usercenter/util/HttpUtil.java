/*
 * Runs one HTTP request on a shared thread pool and reports the outcome to an HttpCallBack through
 * a Handler. connection() submits the Runnable, which checks connectivity, opens the connection
 * and writes a form body for POST. It then lets the callback read the stream and posts a result
 * code back. The Runnable reads the fields only when it runs, so make setter changes before
 * calling connection().
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 异步http请求类，线程池处理
 * 
 * 设置回调监听可重写的3个方法。onConnection，onSuccess，onFail
 * 
 */
public class HttpUtil {

	public final static String GET = "GET";
	public final static String POST = "POST";

	private final static int CONN_SUCCESS = 0;
	private final static int CONN_FAIL_NO_NET = 1;
	private final static int CONN_FAIL_TO_SERVER = 2;

	private String urlString;
	private String requestMethod;
	private Map<String, String> param;

	/**
	 * Timeouts are in milliseconds: 5 s to connect and 10 s to read, unless the setters change
	 * them first.
	 */
	private int connectTimeout = 5000;
	private int readTimeout = 10000;

	private HttpCallBack listener;
	private Context context;

	public HttpUtil(Context context, String url, String requestMethod,
			Map<String, String> param, HttpCallBack listener) {
		this.urlString = url;
		this.requestMethod = requestMethod;
		this.param = param;
		this.listener = listener;
		// The callback gets the context here so its default onFail can show toasts; setListener
		// does not set it.
		if (this.listener != null) {
			this.listener.context = context;
		}
		this.context = context;

	}

	public HttpUtil(Context context, String url, HttpCallBack listener) {
		this(context, url, GET, null, listener);
	}

	public HttpUtil(Context context, String url, String requestMethod,
			HttpCallBack listener) {
		this(context, url, requestMethod, null, listener);
	}

	/**
	 * 开始访问联网。
	 */
	public void connection() {

		// Each call submits the same Runnable instance, so repeated calls reuse the current URL,
		// method and params.
		ThreadPool.getInstance().execute(runnable);
	}

	/**
	 * 联网结果回调。
	 */
	public static class HttpCallBack {

		private Context context;

		/**
		 * 访问成功回调
		 * 
		 * @param result
		 *            返回数据，如果onConnection返回true，则为null
		 */
		public void onSuccess(String result) {

		}

		/**
		 * 连接到服务器
		 * 
		 * @param inputStream
		 * @throws IOException
		 * @return 是否取消返回数据(如果不需要处理返回结果，请true)
		 */
		public boolean onConnection(InputStream inputStream,
				HttpURLConnection conn) throws IOException {
			// The default false lets the Runnable read the whole stream into a string for
			// onSuccess.
			return false;
		}

		/**
		 * 失败回调
		 * 
		 * @param e
		 *            回调错误类型：<br/>
		 *            1 网络未连接<br/>
		 *            2 服务器未连接到
		 */
		public void onFail(int e) {
			// Codes other than 1 and 2 do nothing; the two toasts report no network and an
			// unreachable server.
			switch (e) {
			case CONN_FAIL_NO_NET:
				Util.Toast(context, "无网络");
				break;
			case CONN_FAIL_TO_SERVER:
				Util.Toast(context, "未连接到服务器");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs HttpUtil, and every callback runs there. That thread must have a Looper. With no
	 * listener, messages are dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (listener != null) {
				switch (msg.what) {
				case CONN_SUCCESS:
					listener.onSuccess((String) msg.obj);
					break;
				case CONN_FAIL_NO_NET:
					listener.onFail(CONN_FAIL_NO_NET);
					break;
				case CONN_FAIL_TO_SERVER:
					listener.onFail(CONN_FAIL_TO_SERVER);
					break;
				}
			}
		}
	};

	private Runnable runnable = new Runnable() {
		public void run() {
			// Without connectivity no connection is attempted, and only CONN_FAIL_NO_NET is
			// posted.
			if (NetworkConnected.isConn(context)) {
				try {
					URL url = new URL(urlString);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.setConnectTimeout(connectTimeout);
					conn.setReadTimeout(readTimeout);
					conn.setRequestMethod(requestMethod);

					// A body is written only for POST with non-null param: a form-encoded
					// key=value per entry (UTF-8), joined by '&' in map iteration order, e.g.
					// "a=1&b=2".
					if (POST.equals(requestMethod) && param != null) {
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						Set<Map.Entry<String, String>> entry = param.entrySet();
						Iterator<Map.Entry<String, String>> iterator = entry
								.iterator();
						StringBuilder b = new StringBuilder();
						while (iterator.hasNext()) {
							Map.Entry<String, String> e = iterator
									.next();
							if (b.length() > 0) {
								b.append("&");
							}
							b.append(URLEncoder.encode(e.getKey(), "UTF-8") + "="
									+ URLEncoder.encode(e.getValue(), "UTF-8"));
						}
						out.write(b.toString().getBytes());
						out.close();
					}

					// getInputStream sends the request and throws IOException for error statuses
					// such as 404, which reaches the catch below.
					InputStream inputStream = conn.getInputStream();
					String result = null;
					if (listener != null) {
						// With no listener the body is never read, and the success message carries
						// null.
						if (!listener.onConnection(inputStream, conn)) {
							result = IOUtil.in2String(inputStream);
						}
					}

					Message message = handler.obtainMessage(CONN_SUCCESS,
							result);
					// The stream is closed after the callback returns, so onConnection must finish
					// reading before it returns.
					inputStream.close();
					handler.sendMessage(message);
				} catch (IOException e) {
					// Any IOException, from URL parsing, connecting, writing the body or reading,
					// is reported as CONN_FAIL_TO_SERVER.
					e.printStackTrace();
					Message message = handler.obtainMessage(CONN_FAIL_TO_SERVER);
					handler.sendMessage(message);
				}
			} else {
				Message message = handler.obtainMessage(CONN_FAIL_NO_NET);
				handler.sendMessage(message);
			}
		}

	};

	/**
	 * 设置联网结果回调。
	 * 
	 * @param listener
	 */
	public void setListener(HttpCallBack listener) {
		this.listener = listener;
	}

	/**
	 * 设置请求方法。
	 * 
	 * @param requestMethod
	 */
	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	/**
	 * 重设联网URL(请在重新联网时调用)
	 * 
	 * @param urlString
	 */
	public void setUrl(String urlString) {
		this.urlString = urlString;
	}

	/**
	 * 设置请求超时时间(毫秒)
	 * 
	 * @param connectTimeout
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * 设置读取超时时间(毫秒)
	 * 
	 * @param readTimeout
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * POST参数设置 (get参数请在url中组合)
	 * 
	 * @param param
	 */
	public void setParam(Map<String, String> param) {
		this.param = param;
	}

}
