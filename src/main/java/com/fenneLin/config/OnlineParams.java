package com.fenneLin.config;

import com.fenneLin.application.MyApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Parameters that the book server hands out (limits, texts, switches), with built-in defaults.
 * The last answer of the server is kept in the setting "online_params" and parsed again at
 * start. The book server's base address is the setting "server_url" (this machine by default).
 */
public class OnlineParams {

	/** Default address of the book server: this machine. */
	public static final String KDefaultServerUrl = "http://127.0.0.1:8080";
	/** Path of the parameters on the book server. */
	static final String KParamsPath = "/api/params";
	static final String KParamsKey = "online_params";

	/** Channel of this build (manifest meta-data UMENG_CHANNEL), and its "_entry" key prefix. */
	public static String KChannelKey = "";
	public static String KChannelKeyPrefix = "";
	/** Key of the old channel's entry in iClientH5Domains. */
	public static String KOldChannelKey = "default";
	/** Update checks allowed per day. */
	public static int KMaxUpdateCountPDay = 3;
	/** Message shown once on the shelf; none while iMsg is empty. */
	public static MPrimeMsg KPrimeMsg = new MPrimeMsg();

	public static int iBatchDownCharpterCount = 50;
	/** Count that the next batch download uses. */
	public static int iBatchDownCharpterCountTmp = 50;
	/** Address of the h5 pages by channel key. */
	public static JsonObject iClientH5Domains;
	public static MCmccParams iCmccParams = new MCmccParams();
	public static int iQuanziSubjectNum = 10;
	/** Minutes the screen stays on in the h5 reader. */
	public static int iScreenKeepTime = 5;
	/** Minutes in the background after which the splash is shown again. */
	public static int iSplashShow = 30;
	public static boolean iUmengErrReport = true;
	public static String iWebShareJs = "";
	public static String iWxShareMsg = "";

	public static class MPrimeMsg {
		public long iId;
		public String iMsg = "";
	}

	/** Parts of the mobile bookstore's payment result address. */
	public static class MCmccParams {
		public String iVt9SuccessKey = "/pay/success";
		public String iNoVt9SuccessKey = "/pay/success";
	}

	/** Base address of the book server. */
	public static String getServerUrl() {
		return Config.GetString("server_url", KDefaultServerUrl);
	}

	/**
	 * Parses the kept parameters now and, delay ms later, asks the book server for new ones
	 * (on a background thread); an answer is kept and parsed.
	 */
	public static void ParseParamsDelay(MyApplication app, int delay) {
		parse(Config.GetString(KParamsKey, null));
		new Thread(new ParamsFetchTask(delay)).start();
	}

	/** Loads the mobile bookstore's parameters from the kept parameters. */
	public static void PrepareCmccParams(MyApplication app, int delay) {
		JsonObject obj = parseObject(Config.GetString(KParamsKey, null));
		if (obj != null && obj.has("cmcc") && obj.get("cmcc").isJsonObject())
			parseCmcc(obj.getAsJsonObject("cmcc"));
	}

	/** Reads the parameters from the book server; null when it doesn't answer. */
	static String fetch() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getServerUrl() + KParamsPath).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			return new String(Config.readAll(in), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Keeps and parses an answer of the server. */
	static void update(String json) {
		if (parseObject(json) == null)
			return;
		Config.PutString(KParamsKey, json);
		parse(json);
	}

	static JsonObject parseObject(String json) {
		if (json == null || json.length() == 0)
			return null;
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (Exception e) {
			return null;
		}
	}

	static synchronized void parse(String json) {
		JsonObject o = parseObject(json);
		if (o == null)
			return;
		KMaxUpdateCountPDay = getInt(o, "maxUpdateCountPerDay", KMaxUpdateCountPDay);
		iBatchDownCharpterCount = getInt(o, "batchDownChapterCount", iBatchDownCharpterCount);
		iBatchDownCharpterCountTmp = iBatchDownCharpterCount;
		iQuanziSubjectNum = getInt(o, "quanziSubjectNum", iQuanziSubjectNum);
		iScreenKeepTime = getInt(o, "screenKeepTime", iScreenKeepTime);
		iSplashShow = getInt(o, "splashShow", iSplashShow);
		iUmengErrReport = getInt(o, "errReport", iUmengErrReport ? 1 : 0) != 0;
		iWebShareJs = getString(o, "webShareJs", iWebShareJs);
		iWxShareMsg = getString(o, "wxShareMsg", iWxShareMsg);
		if (o.has("clientH5Domains") && o.get("clientH5Domains").isJsonObject())
			iClientH5Domains = o.getAsJsonObject("clientH5Domains");
		if (o.has("primeMsg") && o.get("primeMsg").isJsonObject()) {
			JsonObject m = o.getAsJsonObject("primeMsg");
			MPrimeMsg msg = new MPrimeMsg();
			msg.iId = getInt(m, "id", 0);
			msg.iMsg = getString(m, "msg", "");
			KPrimeMsg = msg;
		}
		if (o.has("cmcc") && o.get("cmcc").isJsonObject())
			parseCmcc(o.getAsJsonObject("cmcc"));
	}

	static void parseCmcc(JsonObject c) {
		MCmccParams p = new MCmccParams();
		p.iVt9SuccessKey = getString(c, "vt9SuccessKey", p.iVt9SuccessKey);
		p.iNoVt9SuccessKey = getString(c, "noVt9SuccessKey", p.iNoVt9SuccessKey);
		iCmccParams = p;
	}

	static int getInt(JsonObject o, String key, int def) {
		try {
			return o.has(key) ? o.get(key).getAsInt() : def;
		} catch (Exception e) {
			return def;
		}
	}

	static String getString(JsonObject o, String key, String def) {
		try {
			return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
		} catch (Exception e) {
			return def;
		}
	}
}
