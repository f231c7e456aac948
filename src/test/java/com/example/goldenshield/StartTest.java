/*
 * Runs the app under Robolectric from SplashActivity. A first run goes through the guide pager to
 * MainActivity, and the notice text must fill with something other than the no-data placeholder; a
 * new splash then leads straight to MainActivity. A logged-in user who restarts must land on
 * MainActivity, keep not_login as false and receive the vehicle-type broadcast again. Host starts
 * its server once for the class and stops timers after each test. The tests also use Host to wait
 * and to get the activity each step started.
 */
package com.example.goldenshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.example.goldenshield.global.Constants;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		Host.server();
	}

	@After
	public void stopTimers() throws Exception {
		Host.stopTimers();
	}

	@Test
	public void firstRunGoesThroughTheGuideToTheHomeTabWithRoadMessages() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits until the splash has written not_login; the other test reads the same key back as
		// the string "false".
		Host.until(() -> splash.getSharedPreferences(Constants.SHILED, 0).contains("not_login"));
		Host.pass(2500);
		GuideActivity guide = Host.next(splash);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
		guide.findViewById(R.id.btn_start).performClick();
		MainActivity main = Host.next(guide);
		TextView road = (TextView) main.findViewById(R.id.tongzhi_tv);
		Host.until(() -> road.getText().length() > 0);
		assertFalse("暂无数据".equals(road.getText().toString()));
		// A second launch in the same test checks that the first run is remembered, so this time
		// the splash leads to MainActivity.
		Activity splashAgain = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Host.pass(2500);
		assertEquals(MainActivity.class, Host.next(splashAgain).getClass());
	}

	@Test
	public void aLoggedInUserRestartsOnTheHomeTabStillLoggedInAndGetsTheVehicleTypes() throws Exception {
		Host.login("13800000000", "123456");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Host.until(() -> types(app));
		// Drops the broadcasts left from the login, so the later wait passes only on a broadcast
		// sent after the restart.
		app.clearBroadcastIntents();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Host.pass(2500);
		assertEquals(MainActivity.class, Host.next(splash).getClass());
		Host.until(() -> types(app));
		assertEquals("false", splash.getSharedPreferences(Constants.SHILED, 0).getString("not_login", null));
	}

	/** Whether the vehicle types (GetAutoType's broadcast) have arrived. */
	private static boolean types(ShadowApplication app) {
		return app.getBroadcastIntents().stream().anyMatch(i -> "com.example.goldenshield.auto".equals(i.getAction()));
	}
}
