/*
 * Blocking HTTP client that returns the whole reply body as bytes, for GET or for a UTF-8 form
 * POST. Both public methods go through request. It turns a non-2xx reply into an IOException
 * carrying the error body, and a socket timeout into a TimeoutException, so callers must run it
 * off the UI thread.
 */
package com.pelvodex.http.dao;

import com.pelvodex.http.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeoutException;

/**
 * 网络请求: GET 与表单 POST
 */
public class HttpApi {

	/**
	 * GET 请求
	 */
	public byte[] getUrlContentByte(String url) throws TimeoutException, IOException {
		return request(url, null);
	}

	/**
	 * POST 表单请求 (UTF-8, 值为null时发送空串)
	 */
	public byte[] getUrlContentByte(String url, String[] keys, String[] values)
			throws TimeoutException, IOException {
		StringBuilder form = new StringBuilder();
		// The keys set the count, and a missing or null value is sent as empty. For example, keys
		// {a,b} with values {"1"} give "a=1&b=". URLEncoder writes a space as '+'.
		for (int i = 0; keys != null && i < keys.length; i++) {
			if (i > 0) {
				form.append('&');
			}
			String value = values != null && i < values.length && values[i] != null ? values[i] : "";
			form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		// Even with null or empty keys the form is a non-null empty array, so this overload always
		// sends a POST.
		return request(url, form.toString().getBytes("UTF-8"));
	}

	private byte[] request(String url, byte[] form) throws TimeoutException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Constants.CONNECT_TIME_OUT);
		conn.setReadTimeout(Constants.READ_TIME_OUT);
		try {
			// A null form means a plain GET with no body.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			}
			int code = conn.getResponseCode();
			// For an error status the body comes from the error stream, which can be null. In that
			// case the body is left empty.
			InputStream in = code < 200 || code > 299 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; in != null && (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			if (in != null) {
				in.close();
			}
			if (code < 200 || code > 299) {
				// The message is the server's error body when there is one, otherwise the status
				// code and URL.
				throw new IOException(body.size() > 0 ? body.toString("UTF-8") : "http status " + code + " for " + url);
			}
			return body.toByteArray();
		} catch (SocketTimeoutException e) {
			throw new TimeoutException(e.getMessage());
		} finally {
			conn.disconnect();
		}
	}
}
