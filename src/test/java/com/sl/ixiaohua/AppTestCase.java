/*
 * Base for the app's Robolectric tests: each test starts the server the app talks to and resets
 * the app's static request flag and stored preferences, then drives screens through the helpers
 * here. Work the app does on background threads is awaited by polling a condition while advancing
 * the main looper, so replies posted back to the UI thread get delivered.
 */
package com.sl.ixiaohua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sl.ixiaohua.net.HttpTask;
import com.sl.ixiaohua.net.RequestResultCallback;
import com.sl.ixiaohua.util.MySharedPreferences;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.XiaohuaServer;

/** Runs the app against a fresh server stand-in; the app's static state is reset as a new start would find it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected XiaohuaServer server;
	/** The main screen of the last launch(), to end it as the system does. */
	protected ActivityController<IXiaohuaActivity> launched;

	@Before
	public void freshStart() throws Exception {
		server = XiaohuaServer.start();
		HttpTask.isNoInfoConnet = false;
		// Skipped when no screen has been created yet in this process, as in the first test to
		// run.
		if (BaseActivity.instance != null)
			MySharedPreferences.clearAllData();
	}

	/** Opens the main screen and waits for the login and the hot list. */
	protected IXiaohuaActivity launch() throws Exception {
		// setup runs create, start and resume; the hot list gets an adapter only once its data is
		// shown, which the wait below relies on.
		launched = Robolectric.buildActivity(IXiaohuaActivity.class).setup();
		final IXiaohuaActivity activity = launched.get();
		final ListView hot = (ListView) activity.findViewById(R.id.listv_hotRecommend);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hot.getAdapter() != null;
			}
		});
		return activity;
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 15 s of wall time; each round lets the main looper run 50 ms of its
		// clock and sleeps 20 ms so the app's background threads can finish. fail throws, which
		// ends the loop.
		for (long end = System.currentTimeMillis() + 15000; !condition.call();) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			idle();
			Thread.sleep(20);
		}
		// One more idle after success delivers any work that was posted as the condition changed.
		idle();
	}

	protected static ListView waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so the wait keeps going, and times out, while the
				// count differs from rows.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** A device without the stock browser: another one opens http links, and a start that nothing answers throws. */
	protected static void withoutTheStockBrowser() {
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
		http.addCategory(Intent.CATEGORY_DEFAULT);
		http.addDataScheme("http");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(browser);
		packages.addIntentFilterForActivity(browser, http);
		// With activity checking on, startActivity throws unless some activity resolves the
		// intent; the registered filter answers http VIEW intents.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** How many live threads are running the named class's code. */
	protected static int threadsIn(String className) {
		int threads = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(className)) {
					threads++;
					// Counts a thread only once even when several of its frames are in the class.
					break;
				}
		return threads;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Sends one request through the app's HttpTask and gives the server's reply. */
	protected static JSONObject request(String action, String json) throws Exception {
		// A one-element array lets the anonymous callback hand back the reply.
		final String[] reply = new String[1];
		new HttpTask(action, json, new RequestResultCallback() {
			public void onSuccess(byte type, String result) {
				reply[0] = result;
			}

			public void onFail(byte type, String error) {
				// A failure still fills the reply, so the wait ends and the caller gets an object
				// with failed set to true.
				reply[0] = "{\"failed\":true}";
			}
		}).setRequest((byte) 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		return new JSONObject(reply[0]);
	}
}
