package com.example.goldenshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.goldenshield.global.Constants;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Does the host's part for the tests: the stub server, the main loop, and the start of each next screen. */
public final class Host {
	private static Process server;
	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

	private Host() {
	}

	/** Starts stubs/server.py on the port the app names, unless one already answers there. */
	public static synchronized void server() throws Exception {
		if (server != null || open()) {
			return;
		}
		server = new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
				.redirectOutput(new File("target/server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100 && !open(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean open() {
		try (Socket s = new Socket(Constants.HOST, 6367)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Cancels the timers that screens leave running (the home tab's road messages, the code
	 * countdowns), as Timer.cancel does, and waits for their threads to end. On a device they end
	 * with the app's process; here a late tick would reach the next test's main loop while it is
	 * being set up.
	 */
	public static void stopTimers() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("java.util.TimerThread".equals(t.getClass().getName())) {
				Object queue = field(t, "queue").get(t);
				synchronized (queue) {
					field(t, "newTasksMayBeScheduled").setBoolean(t, false);
					Method clear = queue.getClass().getDeclaredMethod("clear");
					clear.setAccessible(true);
					clear.invoke(queue);
					queue.notify();
				}
				t.join(5000);
			}
		}
	}

	private static Field field(Object o, String name) throws NoSuchFieldException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main loop until the condition holds (replies arrive on other threads). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in time");
	}

	/** Lets the main loop's clock run on, as time passes on a device. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the screen that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return open(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Creates, starts and resumes a screen, keeping its controller for {@link #resume}. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** The user comes back to a screen: it is paused and resumed again. */
	public static void resume(Activity activity) {
		controllers.get(activity).pause().resume();
	}

	/** Starts the app as its user does: splash, the guide on a first run, then the home tab. */
	public static MainActivity start() throws Exception {
		server();
		Activity splash = open(SplashActivity.class, null);
		until(() -> splash.getSharedPreferences(Constants.SHILED, 0).contains("not_login"));
		pass(2500);
		Activity next = next(splash);
		if (next instanceof GuideActivity) {
			((android.support.v4.view.ViewPager) next.findViewById(R.id.vp_guide)).setCurrentItem(2);
			next.findViewById(R.id.btn_start).performClick();
			next = next(next);
		}
		return (MainActivity) next;
	}

	/** Starts the app and logs in from the Mine tab's header; returns the main screen, resumed. */
	public static MainActivity login(String phone, String password) throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.rb_mine).performClick();
		main.findViewById(R.id.ll_user_info).performClick();
		logIn(next(main), main, phone, password);
		return main;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks the stub server directly: test setup, or the reference that a screen must show. */
	public static JSONObject api(String query) throws Exception {
		try (InputStream in = new URL(Constants.SERVER_URL + "?db=jdwl&" + query).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** A phone number no test has used, of the form the register page accepts. */
	public static String phone() {
		return "13" + String.format("%09d", new Random().nextInt(1000000000));
	}

	/** An account made straight at the server, so that no other test renews its check; returns its phone. */
	public static String newUser(String password) throws Exception {
		String phone = phone();
		assertEquals(200, api("method=app_register&login=" + phone + "&password=" + password).getInt("code"));
		return phone;
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first view below root, in depth-first order, that is a cls. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view below root that shows exactly this text. */
	public static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The user logs in on a login screen that the given screen asked for, then comes back to that screen. */
	public static void loginFrom(Activity back, String phone, String password) {
		logIn(open(LoginActivity.class, null), back, phone, password);
	}

	/** Logs in on the given login screen, then resumes the screen it returns to. */
	private static void logIn(LoginActivity login, Activity back, String phone, String password) {
		shadowOf(login).setIsTaskRoot(false);
		((TextView) login.findViewById(R.id.et_phone)).setText(phone);
		((TextView) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		until(login::isFinishing);
		resume(back);
	}
}
