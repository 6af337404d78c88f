/*
 * Drives the program under Robolectric the way a device would: grant permissions, mount storage,
 * point the program at a local book server, start the launcher screen, then follow each screen the
 * program starts. idle and until are how tests let both the main looper's fake clock and the
 * program's real worker threads move on. follow and nextStarted take from the same queue of
 * started activities, so each started screen can be taken only once.
 */
package com.fenneLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.config.Config;
import com.fenneLin.server.BookServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/**
 * Starts the program as Android does under Robolectric: MyApplication from the manifest, the
 * launcher Splash, then the screen it starts. Tests follow the screens the program starts.
 */
public final class AppRunner {
	private AppRunner() {
	}

	public static void grantPermissions() {
		// Granted up front so the program's checks for phone state and storage pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
	}

	public static void idle(long ms) {
		// Advances the looper's clock by ms and runs the posted work that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// the program's worker threads (network, files) get real time too
		try {
			// Capped at 20 ms, so a long fake wait such as idle(3000) costs little real time.
			Thread.sleep(Math.min(ms, 20));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Something a test waits for while the program's worker threads answer. */
	public interface Condition {
		boolean holds();
	}

	/**
	 * Idles the main looper until the condition holds, for 30 s of real time at most (the answers
	 * come from worker threads, which a busy machine may hold up).
	 */
	public static void until(Condition cond) {
		until(cond, 30);
	}

	public static void until(Condition cond, int seconds) {
		// until(cond) therefore waits at most 30 s; each round moves the looper 100 ms and sleeps
		// 20 ms of real time. It returns quietly on timeout, so callers assert afterwards.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!cond.holds() && System.currentTimeMillis() < end)
			idle(100);
	}

	/** The book server stand-in on loopback, and the setting that points the program at it. */
	public static BookServer startServer() throws IOException {
		BookServer server = new BookServer(BookServer.DEFAULT_DATA);
		server.start(0);
		// Tests call this before startMain, so the program starts up with this address.
		Config.PutString("server_url", server.getBaseUrl());
		return server;
	}

	/**
	 * The SD card mounted, as on a phone (Robolectric starts without one, and the program then
	 * writes under "null/"): the program hears it through its media-mounted broadcast.
	 */
	public static void mountStorage() {
		// The state is set before the broadcast, so receivers that read it see the card as
		// mounted; idle(0) then runs what they posted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				android.net.Uri.parse("file:///sdcard")));
		idle(0);
	}

	/**
	 * The device on Wi-Fi (Robolectric's default network is mobile, where covers are fetched only
	 * if the settings allow it); the program hears it through its connectivity broadcast.
	 */
	public static void onWifi() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		// The active network is set before the broadcast so receivers read Wi-Fi; idle(0) delivers
		// it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
	}

	/** Launcher to main screen. */
	public static MainSlidingActivity startMain() {
		grantPermissions();
		mountStorage();
		// setup takes the start screen through create, start and resume; the 3000 ms of looper
		// time that follows lets it start the next screen.
		Robolectric.buildActivity(Splash.class).setup();
		idle(3000);
		return follow(MainSlidingActivity.class);
	}

	/** The next screen the program started, checked against the expected class and set up. */
	public static <T extends Activity> T follow(Class<T> expected) {
		Intent next = nextStarted();
		// getNextStartedActivity removes the intent it returns, so a second follow sees the screen
		// started after this one.
		assertNotNull("no screen was started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Built with the started intent, so its extras and action reach the new screen.
		T activity = Robolectric.buildActivity(expected, next).setup().get();
		idle(500);
		return activity;
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
