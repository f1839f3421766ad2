/*
 * Builds a URL-encoded parameter string and sends it in the URL for GET or as the body for POST,
 * then reads a 200 response fully into a JSONObject. Every failure, including encoding,
 * connection, timeout and JSON parse errors, is logged and turned into null. Once a connection has
 * been opened, it is disconnected on every path.
 */
package com.android.json;

import android.content.Context;
import android.util.Log;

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
 * Sends a request with the given parameters and parses the answer as one JSON object.
 */
public class JSONParser {

	/**
	 * GET sends the parameters as a query string, POST as a form body. Returns null when no JSON
	 * object came back: no server, an error status or a body that is not JSON.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params,
			Context context) {
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// Pairs are joined with & and both name and value are percent-encoded; for
				// example, name q with value a b gives q=a+b.
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			boolean post = "POST".equalsIgnoreCase(method);
			// Appends with & when the URL already has a query, so a?x=1 plus q=a becomes
			// a?x=1&q=a. Every method other than POST is handled as GET.
			if (!post && query.length() > 0)
				url += (url.contains("?") ? "&" : "?") + query;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (post) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200, including other 2xx codes, yields null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads in 8 KB chunks until end of stream, so the whole body is collected before it
			// is decoded as UTF-8.
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONParser", "No JSON from " + url + ": " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
