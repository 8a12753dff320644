/*
 * Builds every request through open, which encodes the params, appends them to the address for GET
 * or writes them as a UTF-8 form body for POST, makes the address ASCII and sets both timeouts.
 * getStream and the two getString variants differ only in how a non-200 answer is treated and
 * which charset reads the body. The network checks ask ConnectivityManager about the active or the
 * Wi-Fi network.
 */
package cm.nate.ilesson.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP requests to the app's servers and the state of the network.
 */
public class HTTPTool {

	/** method 0 sends the params in the query (GET), any other value as a form (POST). */
	public static final int GET = 0;

	/**
	 * Milliseconds, used both for connecting and for each read.
	 */
	private static final int TIMEOUT = 15000;

	public static String getString(String url, List<BasicNameValuePair> params, int method) throws IOException {
		// A non-200 answer throws IOException through getStream.
		return StreamUtils.readTextFile(getStream(url, params, method));
	}

	/** As getString, in the given charset; null when the server does not answer 200. */
	public static String getString(String url, List<BasicNameValuePair> params, int method, String charset)
			throws IOException {
		HttpURLConnection conn = open(url, params, method);
		// Unlike getStream, a non-200 answer gives null instead of an exception.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return StreamUtils.readTextFile(conn.getInputStream(), charset);
	}

	public static InputStream getStream(String url, List<BasicNameValuePair> params, int method) throws IOException {
		HttpURLConnection conn = open(url, params, method);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn.getInputStream();
	}

	private static HttpURLConnection open(String url, List<BasicNameValuePair> params, int method)
			throws IOException {
		String query = encode(params);
		if (method == GET && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (method != GET) {
			// For POST the query goes in the body, not the address; writing it before
			// getResponseCode is what sends the request.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		return conn;
	}

	/** Non-ASCII characters of the address go percent-encoded as UTF-8, as a phone sends them. */
	private static String ascii(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Steps by code point so a surrogate pair is encoded as one character; ASCII, including ?,
		// & and %, passes untouched, so an already-escaped address is not escaped twice.
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			String c = new String(Character.toChars(url.codePointAt(i)));
			sb.append(c.charAt(0) < 0x80 ? c : URLEncoder.encode(c, "UTF-8"));
		}
		return sb.toString();
	}

	private static String encode(List<BasicNameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair p : params) {
				if (sb.length() > 0) sb.append('&');
				// A null value is sent as empty, as in name=; URLEncoder also turns spaces into +.
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	public static boolean isConnectInternet(Context cx) {
		return isOpenNetwork(cx);
	}

	public static boolean isOpenNetwork(Context cx) {
		ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context cx) {
		ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
