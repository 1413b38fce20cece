/*
 * Sends one form-encoded POST and parses the reply as JSON. sendPostHttp encodes the pairs, joins
 * getServer() with the path, writes the body, and reads the whole reply only on HTTP 200. Every
 * failure, including a non-200 code or text that is not a JSON object, ends in null. The
 * connection is released in the finally block on every path.
 */
package com.fenrotix.shuliaonet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 向服务器发送 POST 请求。地址为系统属性 fenrotix.server（默认 http://www.fenrotix.com）加上路径，
 * 参数以 UTF-8 表单编码发送，返回的 JSON 对象；任何失败都返回 null。
 */
public class HttpRequest {

	public static String getServer() {
		return System.getProperty("fenrotix.server", "http://www.fenrotix.com");
	}

	public JSONObject sendPostHttp(String path, List<NameValuePair> pairList) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : pairList) {
				// '&' goes only between pairs, so [a=1, b=2] becomes "a=1&b=2"; a pair with a null
				// value still sends its name, as "b=".
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			String url = getServer().replaceAll("/+$", "") + (path.startsWith("/") ? path : "/" + path);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
