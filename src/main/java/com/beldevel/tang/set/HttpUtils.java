/*
 * Small HTTP client over HttpURLConnection. getJson builds a URL-encoded form from parallel key
 * and value arrays and sends it either by POST or as a GET query through getBytes. getBytes
 * returns the whole response body. HOST is the base that callers prefix to their endpoint names.
 */
package com.beldevel.tang.set;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	public static final String HOST = "http://biz.example/";

	/** 把keys=values作为表单发送（1为POST，0为GET），返回服务器的回复；连不上服务器时返回"" */
	public String getJson(String url, String[] keys, String[] values, int method) {
		try {
			StringBuilder form = new StringBuilder();
			// keys and values must have the same length. Each value is URL-encoded as UTF-8 but
			// keys are not, e.g. keys {a, b} and values {1, "x y"} give a=1&b=x+y.
			for (int i = 0; i < keys.length; i++) {
				form.append(i == 0 ? "" : "&").append(keys[i]).append('=')
						.append(URLEncoder.encode(values[i], "UTF-8"));
			}
			// Any method other than 1 is treated as GET.
			byte[] body = method == 1 ? getBytes(url, form.toString()) : getBytes(url + "?" + form, null);
			return new String(body, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/** 下载网址的内容，form不为null时以POST发送 */
	public byte[] getBytes(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting must finish within 5 seconds and each read within 10 seconds, otherwise an
		// IOException is thrown.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = conn.getInputStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
