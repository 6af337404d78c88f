/*
 * Keeps the signed-in user's membership level and day counts. requestVipState asks the server only
 * when the kept answer is older than ten minutes or the caller forces it. onComplete writes the
 * answer into the settings under keys carrying the user id, and refreshVip reads those keys back
 * into userLevel and the static day fields and repaints the side menu. Every path ends in
 * refreshVip, so after any request the fields mirror the settings. The batch and popup flags live
 * in memory only, while the download chance is a setting shared by every account.
 */
package com.fenneLin.misc;

import com.fenneLin.activityComm.MenuFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.syn.InforSyn;
import com.google.gson.JsonObject;

/**
 * The signed-in user's membership, as the book server reports it (GET /user/vip?user=id gives
 * {"level":n,"memberDays":n,"svipFreeDay":n}). Levels: 10 ordinary, 11 GVIP, 12 SVIP, 13 SVIP
 * trial. The last answer is kept in the settings per user; without one, and for a user who is not
 * signed in, the level is 10.
 *
 * It also keeps the share rewards of the store pages: a share made while the batch download
 * offer is open earns one more batch download (downloadChance); popupEnabled marks a share made
 * from the SVIP offer.
 */
public final class VipManager implements HttpResultListener {
	static final int LEVEL_ORDINARY = 10;
	static final int REQUEST_VIP = 9101;
	/** A state younger than this is not asked again unless forced. */
	static final long MAX_AGE_MS = 10 * 60 * 1000L;

	public static int memberDays;
	public static int svipFreeDay;
	/**
	 * Plain statics, never written to the settings, so they start false again each time the
	 * process starts.
	 */
	private static boolean batchEnabled;
	private static boolean popupEnabled;
	private static VipManager instance;

	private int userLevel = LEVEL_ORDINARY;
	/**
	 * Time of the last successful answer; it stays 0 until then, so the first unforced request
	 * always goes out, and it is not tied to a user (AccountSync passes force true after a
	 * sign-in, which skips it).
	 */
	private long stateTime;

	private VipManager() {
	}

	/**
	 * The first call also loads the kept state, so callers see the stored level right away rather
	 * than the default 10.
	 */
	public static VipManager getInstance() {
		if (instance == null) {
			instance = new VipManager();
			instance.refreshVip();
		}
		return instance;
	}

	public int getUserLevel() {
		return userLevel;
	}

	/**
	 * Also written to the settings under the current user's key, so it survives a restart until
	 * the next server answer replaces it.
	 */
	public void setUserLevel(int level) {
		userLevel = level;
		Config.PutInt(key("level"), level);
	}

	/**
	 * A member of any kind (GVIP, SVIP or SVIP trial).
	 */
	public boolean isVip() {
		return userLevel == 11 || userLevel == 12 || userLevel == 13;
	}

	/**
	 * Takes up the stored state of the user now signed in and shows it in the side menu.
	 */
	public void refreshVip() {
		// key() reads the signed-in user's id, so the kept values are read only when someone is
		// signed in; otherwise everything falls back to level 10 and zero days.
		if (InforSyn.getInstance().isLogin(MyApplication.getInstance())) {
			userLevel = Config.GetInt(key("level"), LEVEL_ORDINARY);
			memberDays = Config.GetInt(key("days"), 0);
			svipFreeDay = Config.GetInt(key("freeday"), 0);
		} else {
			userLevel = LEVEL_ORDINARY;
			memberDays = 0;
			svipFreeDay = 0;
		}
		MenuFragment menu = MenuFragment.getInstance();
		// Without a menu view there is nothing to repaint, and the state stays in the fields.
		if (menu != null && menu.hasView()) {
			menu.refreshVipState();
		}
	}

	/**
	 * Asks the server for the user's state unless a recent one is known (force asks anyway). The
	 * listener, when given, is told once the state is known, also when the request failed.
	 */
	public void requestVipState(boolean force, VipStateListener listener) {
		// Example: an answer 4 minutes old gives 240000 ms, below MAX_AGE_MS of 600000, so no
		// request goes out and the listener is called at once with the stored state; a signed-out
		// user also ends here.
		if (!InforSyn.getInstance().isLogin(MyApplication.getInstance())
				|| (!force && System.currentTimeMillis() - stateTime < MAX_AGE_MS)) {
			refreshVip();
			if (listener != null) {
				listener.onVipStateChanged();
			}
			return;
		}
		// The listener rides along as the request's user data and comes back in onComplete, the
		// only place it is called for a sent request.
		HttpRequest request = new HttpRequest(REQUEST_VIP, ConnectionHelper.getServerUrl()
				+ "/user/vip", HttpMethod.METHOD_GET, this, listener);
		request.addParam("user", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		request.setResultType(JsonObject.class);
		HttpManager.getInstance().enqueue(request);
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		// A failed or malformed answer leaves the settings and stateTime untouched, so the next
		// unforced request asks again.
		if (statusCode == 200 && result instanceof JsonObject) {
			JsonObject state = (JsonObject) result;
			stateTime = System.currentTimeMillis();
			// A field missing from the answer is stored as its default: level 10, zero days.
			Config.PutInt(key("level"), state.has("level") ? state.get("level").getAsInt()
					: LEVEL_ORDINARY);
			Config.PutInt(key("days"), state.has("memberDays") ? state.get("memberDays").getAsInt() : 0);
			Config.PutInt(key("freeday"), state.has("svipFreeDay") ? state.get("svipFreeDay").getAsInt()
					: 0);
		}
		// Runs on success and failure alike, so the listener always sees the fields reloaded from
		// the settings.
		refreshVip();
		if (userData instanceof VipStateListener) {
			((VipStateListener) userData).onVipStateChanged();
		}
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}

	public static boolean isBatchEnabled() {
		return batchEnabled;
	}

	public static void setBatchEnabled(boolean enabled) {
		batchEnabled = enabled;
	}

	public static boolean isPopupEnabled() {
		return popupEnabled;
	}

	public static void setPopupEnabled(boolean enabled) {
		popupEnabled = enabled;
	}

	public static int getDownloadChance() {
		// The key carries no user id, so one count is shared by every account on the device.
		return Config.GetInt("vip_download_chance", 0);
	}

	public static void setDownloadChance(int chance) {
		Config.PutInt("vip_download_chance", chance);
	}

	/**
	 * Example: user id 42 and name "level" give "vip_level_42".
	 */
	private static String key(String name) {
		return "vip_" + name + "_" + InforSyn.getInstance().getUser().getUserId();
	}
}
