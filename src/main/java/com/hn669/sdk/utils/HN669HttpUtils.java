/*
 * Blocking form-encoded POST; it must run off the main thread, and every failure is logged and
 * returned as null.
 */
package com.hn669.sdk.utils;

import com.hn669.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HN669HttpUtils {

	/**
	 * Posts the params as a form and returns the answer's body, or null when the request fails or
	 * the answer is not 200.
	 */
	public static String httpPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are URL-encoded in UTF-8 and a null value becomes empty:
				// {name="a b", id=null} posts name=a+b&id= in the map's iteration order.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// Ten seconds to connect and ten between reads, so a dead server fails rather than
			// hangs.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Only 200 counts: 201 or 204 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("HN669SDK", "httpPost " + url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				result.write(buf, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			// Catches everything, a malformed URL included, so callers check only for null.
			Log.e("HN669SDK", "httpPost " + url + " failed: " + e);
			return null;
		} finally {
			// Releases the connection on every path, success or failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
