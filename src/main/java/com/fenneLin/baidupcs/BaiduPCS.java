/*
 * A singleton that holds only the sign-in client. Every request reads the server and token from
 * Config again, so a new token or address applies at once. Requests go through open, which sets
 * the timeouts, and answer, which reads the body and turns a non-200 status or an unparseable body
 * into IOException. files turns the answer's "list" array into PCSFile objects. Transfers stream
 * through copy, which reports to the optional listener.
 */
package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fenneLin.config.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the cloud disk's REST API. The disk's address comes from the setting "pcs_server_url"
 * (this machine by default); the calls carry the access token that the sign-in stored. Every call
 * blocks: run it off the main thread. A failed call throws IOException.
 */
public class BaiduPCS {

	/**
	 * Config keys for the server address, the token the sign-in stores, and the user name of the
	 * last sign-in.
	 */
	static final String KServerKey = "pcs_server_url";
	static final String KDefaultServer = "http://127.0.0.1:8640";
	static final String KTokenKey = "pcs_access_token";
	static final String KUserKey = "pcs_user_name";

	/** Told how much of a transfer is done. */
	public interface ProgressListener {
		void onProgress(long done, long total) throws IOException;
	}

	private static BaiduPCS instance;
	private final OauthClient oauthClient = new OauthClient();

	private BaiduPCS() {
	}

	/**
	 * The context is not kept; every caller shares one instance.
	 */
	public static synchronized BaiduPCS getInstance(Context context) {
		if (instance == null)
			instance = new BaiduPCS();
		return instance;
	}

	public OauthClient getOauthClient() {
		return oauthClient;
	}

	static String server() {
		return Config.GetString(KServerKey, KDefaultServer);
	}

	static String token() {
		return Config.GetString(KTokenKey, "");
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Token and path are both URL-encoded, so the path "/a b" reaches the server as "%2Fa+b" in
	 * server + "/rest/" + method + "?access_token=...&path=...".
	 */
	private static String url(String method, String path) throws IOException {
		return server() + "/rest/" + method + "?access_token=" + enc(token()) + "&path=" + enc(path);
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting gives up after 10 s and each read after 30 s; both surface as IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		return conn;
	}

	/** The JSON answer of a call; a non-200 answer throws with the disk's error message. */
	private static JSONObject call(String url, String method) throws IOException {
		// disconnect runs even when answer throws.
		HttpURLConnection conn = open(url, method);
		try {
			return answer(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static JSONObject answer(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		// getErrorStream can be null for an error without a body; the body then stays empty, fails
		// to parse, and the call throws e.g. "bad answer (500)".
		InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null) {
			copy(in, bos, -1, null);
			in.close();
		}
		try {
			JSONObject o = new JSONObject(bos.toString("UTF-8"));
			// A non-200 status always throws: with the server's code and message when the body
			// parses, else from the catch below.
			if (status != 200)
				throw new IOException("cloud disk error " + o.optInt("error_code") + ": " + o.optString("error_msg"));
			return o;
		} catch (org.json.JSONException e) {
			throw new IOException("bad answer (" + status + ")");
		}
	}

	private static List<PCSFile> files(JSONObject o) {
		List<PCSFile> list = new ArrayList<PCSFile>();
		// An answer without "list" gives an empty list, not an error.
		JSONArray a = o.optJSONArray("list");
		if (a != null)
			for (int i = 0; i < a.length(); i++)
				list.add(PCSFile.fromJson(a.optJSONObject(i)));
		return list;
	}

	/** The files and folders in a folder of the disk. */
	public List<PCSFile> list(String path) throws IOException {
		return files(call(url("list", path), "GET"));
	}

	/** The file at path, or null when the disk has none. */
	public PCSFile meta(String path) throws IOException {
		HttpURLConnection conn = open(url("meta", path), "GET");
		try {
			// 404 is checked before answer, so a missing file gives null; other errors still
			// throw.
			if (conn.getResponseCode() == 404)
				return null;
			List<PCSFile> l = files(answer(conn));
			return l.isEmpty() ? null : l.get(0);
		} finally {
			conn.disconnect();
		}
	}

	/** Files and folders under dir whose name holds the word, in any case. */
	public List<PCSFile> search(String dir, String word) throws IOException {
		return files(call(url("search", dir) + "&wd=" + enc(word), "GET"));
	}

	/** {used, quota} in bytes. */
	public long[] quota() throws IOException {
		// Missing fields read as 0.
		JSONObject o = call(server() + "/rest/quota?access_token=" + enc(token()), "GET");
		return new long[] { o.optLong("used"), o.optLong("quota") };
	}

	public PCSFile upload(File local, String remotePath, ProgressListener listener) throws IOException {
		HttpURLConnection conn = open(url("upload", remotePath) + "&ondup=overwrite", "POST");
		try {
			// The length is fixed from the file, so the body streams without being buffered whole;
			// the output must be closed before answer reads the status.
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(local.length());
			InputStream in = new FileInputStream(local);
			OutputStream os = conn.getOutputStream();
			try {
				copy(in, os, local.length(), listener);
			} finally {
				os.close();
				in.close();
			}
			// The answer object itself, not a "list", describes the stored file.
			return PCSFile.fromJson(answer(conn));
		} finally {
			conn.disconnect();
		}
	}

	public void download(String remotePath, File local, ProgressListener listener) throws IOException {
		HttpURLConnection conn = open(url("download", remotePath), "GET");
		try {
			// answer throws for every non-200 status, so past this line the status is 200.
			if (conn.getResponseCode() != 200)
				answer(conn);
			File parent = local.getParentFile();
			if (parent != null)
				parent.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream os = new FileOutputStream(local);
			try {
				// getContentLength is -1 when the server sends no length, and the listener then
				// sees a total of -1.
				copy(in, os, conn.getContentLength(), listener);
			} finally {
				os.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Stores at remotePath a copy of a file the disk holds already (same MD5 and size). */
	public PCSFile rapidUpload(String remotePath, long length, String contentMd5, String sliceMd5, String crc32)
			throws IOException {
		// Sent as a POST with every value in the query; no file body is sent.
		return PCSFile.fromJson(call(url("rapidupload", remotePath) + "&content-length=" + length + "&content-md5="
				+ enc(contentMd5) + "&slice-md5=" + enc(sliceMd5) + "&content-crc32=" + enc(crc32), "POST"));
	}

	public void delete(List<String> paths) throws IOException {
		StringBuilder sb = new StringBuilder(server() + "/rest/delete?access_token=" + enc(token()));
		// One request deletes all the paths, each in its own path parameter.
		for (String p : paths)
			sb.append("&path=").append(enc(p));
		call(sb.toString(), "POST");
	}

	/** A link that downloads the file without signing in. */
	static String shareLink(String remotePath) {
		try {
			// No token is added; null comes only when encoding fails.
			return server() + "/share?path=" + enc(remotePath);
		} catch (IOException e) {
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream os, long total, ProgressListener listener)
			throws IOException {
		// Copies in 8 KB pieces until read returns -1 and gives the listener the running total
		// after each write; an exception from the listener stops the copy.
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		while ((n = in.read(buf)) > 0) {
			os.write(buf, 0, n);
			done += n;
			if (listener != null)
				listener.onProgress(done, total);
		}
	}

	/** Told the result of a sign-in: the values hold "access_token" and "user_name". */
	public interface AuthListener {
		void onComplete(Bundle values);

		void onError(String message);
	}

	/**
	 * Sign-in to the disk. The disk's own sign-in page is replaced by a plain stand-in: signIn()
	 * asks the disk for a token under a user name.
	 */
	public class OauthClient {
		/**
		 * Null until initAuthListener runs; signIn needs it set.
		 */
		private AuthListener authListener;

		public AuthListener getAuthListener() {
			return authListener;
		}

		/** Hands the sign-in results to FileSynHelper. */
		public void initAuthListener(Activity activity) {
			// The activity is not used; the listener forwards to the FileSynHelper singleton.
			authListener = new PCSAuthListener();
		}

		/** Signs in under the user name; blocks. The listener is told the result. */
		void signIn(String userName) {
			try {
				// Blocks on the caller's thread (FileSynHelper runs it on its worker); only
				// IOException reaches onError, with its message.
				JSONObject o = call(server() + "/oauth/token?user=" + enc(userName), "POST");
				Bundle values = new Bundle();
				values.putString("access_token", o.optString("access_token"));
				values.putString("user_name", o.optString("user_name"));
				values.putString("expires_in", o.optString("expires_in"));
				authListener.onComplete(values);
			} catch (IOException e) {
				authListener.onError(e.getMessage());
			}
		}
	}
}
