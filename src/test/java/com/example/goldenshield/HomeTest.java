/*
 * Robolectric tests of the home screen and the screens it opens: the weather and calendar header,
 * the city picker, the road message strip and its list, and cleanup when the home screen is
 * destroyed. They also cover the carousel targets, the service tab and its dial entries, and the
 * activities tab with its detail and sign-up screens. The local server starts once for the class
 * and timers are stopped after each test. Several tests feed replies straight into private parsing
 * methods by reflection, to check what the lists keep when a reply is bad. Each test starts its
 * own home screen through Host.start, Host.login or Robolectric.buildActivity, so the tests do not
 * depend on one another's order.
 */
package com.example.goldenshield;

import static com.example.goldenshield.Host.api;
import static com.example.goldenshield.Host.phone;
import static com.example.goldenshield.Host.text;
import static com.example.goldenshield.Host.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.goldenshield.base.DetailActivity;
import com.example.goldenshield.base.SignUpActivity;
import com.example.goldenshield.base.impl.ActivityNews;
import com.example.goldenshield.citypicker.CityPickerActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.home.activity.ApplyFlowActivity;
import com.example.goldenshield.home.activity.OneKeyDetail;
import com.example.goldenshield.home.activity.RefuelActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void server() throws Exception {
		Host.server();
	}

	@After
	public void stopTimers() throws Exception {
		Host.stopTimers();
	}

	@Test
	public void homeHeaderShowsWeatherDateWeekdayAndLunarDate() throws Exception {
		MainActivity main = Host.start();
		// The default city's weather comes from the server: 烟台 at 3℃ with a northwest wind. The
		// date and weekday are formatted from the device clock.
		Host.until(() -> text(main, R.id.index_tv_city).equals("烟台"));
		assertEquals("3℃", text(main, R.id.tv_temp));
		assertEquals("西北风4级", text(main, R.id.index_tv_air));
		assertEquals("较适宜洗车", text(main, R.id.index_tv_making));
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), text(main, R.id.tv_date));
		assertEquals(new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new Date()), text(main, R.id.index_tv_date));
		// MONTH is 0-based and indexes months directly, while DAY_OF_MONTH is 1-based, hence the
		// -1. Month 0, day 15 gives "正月十五", and a leap month gets the 闰 prefix.
		String[] months = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "腊" };
		String[] days = "初一 初二 初三 初四 初五 初六 初七 初八 初九 初十 十一 十二 十三 十四 十五 十六 十七 十八 十九 二十 廿一 廿二 廿三 廿四 廿五 廿六 廿七 廿八 廿九 三十".split(" ");
		// ICU reckons new moons near midnight a day off the published calendar: the header may differ by that day.
		java.util.Set<String> near = new java.util.HashSet<String>();
		// Builds the text for yesterday, today and tomorrow, 86400000 ms apart, and the header
		// must match one of the three.
		for (int d = -1; d <= 1; d++) {
			android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(new Date(System.currentTimeMillis() + d * 86400000L));
			near.add((lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
					+ months[lunar.get(Calendar.MONTH)] + "月" + days[lunar.get(Calendar.DAY_OF_MONTH) - 1]);
		}
		assertTrue(text(main, R.id.lunar_calendar), near.contains(text(main, R.id.lunar_calendar)));
	}

	@Test
	public void pickedCityIsShownAndItsWeatherLoaded() throws Exception {
		MainActivity main = Host.start();
		Host.until(() -> text(main, R.id.index_tv_city).equals("烟台"));
		main.findViewById(R.id.tv_select_location).performClick();
		CityPickerActivity picker = Host.next(main);
		ListView cities = (ListView) picker.findViewById(R.id.lv_list);
		ListAdapter adapter = cities.getAdapter();
		int pos = 0;
		// Finds 济南市 in the picker; if it were missing, getItem would run past the end and fail the
		// test.
		while (!"济南市".equals(adapter.getItem(pos))) {
			pos++;
		}
		// The row before the city is its letter header "J"; clicking it must leave the picker
		// open.
		assertEquals("J", adapter.getItem(pos - 1));
		cities.performItemClick(null, pos - 1, pos - 1);
		assertFalse(picker.isFinishing());
		cities.performItemClick(null, pos, pos);
		assertTrue(picker.isFinishing());
		// The header shows the city without "市", and the weather changes to that city's figures
		// from the server.
		Host.until(() -> text(main, R.id.index_tv_city).equals("济南"));
		assertEquals("济南", text(main, R.id.tv_select_location));
		assertEquals("1℃", text(main, R.id.tv_temp));
		assertEquals("北风3级", text(main, R.id.index_tv_air));
	}

	@Test
	public void roadStripShowsEachMessageInTurnAndOpensTheList() throws Exception {
		MainActivity main = Host.start();
		// The strip shows the first road message, and the test then waits for it to move on to the
		// second road.
		Host.until(() -> text(main, R.id.tv_road_area).equals("G18荣乌高速烟台西段"));
		assertEquals("烟台西收费站入口车流量大，车辆排队约1公里", text(main, R.id.tongzhi_tv));
		assertEquals("拥堵", text(main, R.id.tongzhi_tv_));
		Host.until(() -> text(main, R.id.tv_road_area).equals("G15沈海高速莱阳段"));
		assertEquals("拥挤", text(main, R.id.tongzhi_tv_));
		main.findViewById(R.id.rl_pager).performClick();
		ActivityNews news = Host.next(main);
		ListView list = (ListView) news.findViewById(R.id.listview_pager);
		// The road list holds four roads whose state texts run from 拥堵 through to 畅通 in order.
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		String[] states = { "拥堵", "拥挤", "缓行", "畅通" };
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(states[i], ((TextView) row.findViewById(R.id.tongzhi_tv_)).getText().toString());
		}
		assertEquals("G20青银高速潍坊段", ((TextView) list.getAdapter().getView(3, null, list)
				.findViewById(R.id.tv_road_area)).getText().toString());
		// Replies the list can't read whole: not JSON (as the first one read), a road lacking fields, an error code with data.
		ReflectionHelpers.setStaticField(ActivityNews.class, "obj", null);
		String road = "{\"road_area\":\"A\",\"road_msg\":\"m\",\"road_state\":\"1\",\"road_time\":\"t\"}";
		// The expected row counts per reply are 0 for non-JSON, 1 when one of the two roads lacks
		// fields, and 0 for code 400 even with road data.
		int[] rows = { 0, 1, 0 };
		String[] replies = { "<html>", "{\"code\":200,\"data\":[" + road + ",{\"road_area\":\"B\"}]}", "{\"code\":400,\"data\":[" + road + "]}" };
		for (int r = 0; r < 3; r++) {
			ReflectionHelpers.callInstanceMethod(news, "progressData", ClassParameter.from(String.class, replies[r]));
			assertEquals(rows[r], list.getAdapter().getCount());
			for (int i = 0; i < rows[r]; i++) {
				// Each kept row is bound through getView, so a row built from partial data must
				// bind without throwing.
				list.getAdapter().getView(i, null, list);
			}
		}
	}

	@Test
	public void homeScreenReleasesItsCityReceiverAndRoadTimerWhenDestroyed() throws Exception {
		// setup runs the activity through create, start and resume; waiting for the road text
		// makes sure its timer has already run.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Host.until(() -> text(home.get(), R.id.tv_road_area).equals("G18荣乌高速烟台西段"));
		home.pause().stop().destroy();
		Intent city = new Intent("com.example.goldenshield.CityBroadCast");
		// After destroy, no receiver may remain for the city broadcast action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(city).isEmpty());
		// Passes only once no java.util.TimerThread is left alive, meaning the road timer was
		// cancelled.
		Host.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "java.util.TimerThread".equals(t.getClass().getName())));
	}

	@Test
	public void carouselShowsServerImagesAndOpensEachPagesScreen() throws Exception {
		MainActivity main = Host.start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.flash_view).findViewById(R.id.viewPager);
		// The carousel is ready once the adapter holds the three pages from the server.
		Host.until(() -> pager.getAdapter().getCount() == 3);
		String[] targets = { ApplyFlowActivity.class.getName(), RefuelActivity.class.getName(), ApplyFlowActivity.class.getName() };
		// The flag expected per page: 1, 0 and 2. getIntExtra gives 0 when the extra is absent, so
		// page 1 may carry no flag.
		int[] flags = { 1, 0, 2 };
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i, false);
			Host.pass(100);
			ImageView page = null;
			for (int c = 0; c < pager.getChildCount(); c++) {
				// The page in view is the child whose left edge equals the pager's scroll offset.
				if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
					page = (ImageView) pager.getChildAt(c);
				}
			}
			ImageView shown = page;
			// Clicks only after the server image has loaded into the page.
			Host.until(() -> shown.getDrawable() != null);
			page.performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(targets[i], intent.getComponent().getClassName());
			assertEquals(flags[i], intent.getIntExtra("flag", 0));
		}
	}

	@Test
	public void serviceTabOpensTheThreeQuestionPagesAndBothDialEntriesDial() throws Exception {
		MainActivity main = Host.start();
		// The home tab's dial row must start a dial intent at once.
		main.findViewById(R.id.rl_dial).performClick();
		assertDial();
		main.findViewById(R.id.rb_service).performClick();
		// The selected service tab must take a text colour different from the home tab.
		assertNotEquals(((TextView) main.findViewById(R.id.rb_home)).getCurrentTextColor(),
				((TextView) main.findViewById(R.id.rb_service)).getCurrentTextColor());
		int[] entries = { R.id.ll_service1, R.id.ll_service2, R.id.ll_service3 };
		String[] titles = { "银行卡问题", "高速路问题", "加油问题" };
		for (int i = 0; i < 3; i++) {
			main.findViewById(entries[i]).performClick();
			OneKeyDetail detail = Host.next(main);
			assertEquals(titles[i], text(detail, R.id.tv_title));
		}
		main.findViewById(R.id.ll_dail).performClick();
		assertDial();
	}

	@Test
	public void activitiesTabListsCountsOpensDetailAndAsksLoggedOutUserToLogIn() throws Exception {
		MainActivity main = Host.start();
		main.findViewById(R.id.rb_activity).performClick();
		ListView list = activities(main);
		// Row 1 is expected to be the winter driving talk, and its count reads like "已有12人参与".
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("冬季安全驾驶知识讲座", ((TextView) row.findViewById(R.id.tv_title_item_aty)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_count_item_aty)).getText().toString().matches("已有\\d+人参与"));
		list.performItemClick(row, 1, 1);
		DetailActivity detail = Host.next(main);
		Host.until(() -> text(detail, R.id.tv_title2).equals("冬季安全驾驶知识讲座"));
		assertEquals("烟台市芝罘区南大街88号会议中心", text(detail, R.id.tv_detail_address));
		assertTrue(text(detail, R.id.tv_detail_date).matches("\\d{4}-\\d{2}-\\d{2} 14:00"));
		// The detail photo is set as the background once the server image loads; a 64-pixel-wide
		// bitmap shows it arrived.
		Host.until(() -> detail.findViewById(R.id.iv_detail_photo).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) detail.findViewById(R.id.iv_detail_photo).getBackground()).getBitmap().getWidth() == 64);
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.tv_detail)).getLastLoadData().data.contains("冰雪路面驾驶"));
		detail.findViewById(R.id.btn_next).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Logged out, sign-up shows a login question dialog; confirming it closes the dialog and
		// starts LoginActivity.
		Host.until(() -> withText(dialog.getWindow().getDecorView(), "您还未登录，是否登录？") != null);
		withText(dialog.getWindow().getDecorView(), "确定").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// After logging in from the started screen, the same detail button now opens
		// SignUpActivity.
		Host.loginFrom(detail, "13800000000", "123456");
		detail.findViewById(R.id.btn_next).performClick();
		assertEquals(SignUpActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activitiesListKeepsItsRowsWhenARefreshFails() throws Exception {
		MainActivity main = Host.start();
		main.findViewById(R.id.rb_activity).performClick();
		ListView list = activities(main);
		Object[] pagers = ReflectionHelpers.getField(main, "pagers");
		for (String reply : new String[] { "{\"code\":400,\"data\":\"访问出错\"}", "{\"code\":200,\"data\":[{\"activity_id\":9}]}" }) {
			// pagers[2] is the activities tab's pager. It gets an error reply and then a list
			// holding one incomplete item, and after each one row 1 must still open the same
			// detail.
			ReflectionHelpers.callInstanceMethod(pagers[2], "processData", ClassParameter.from(String.class, reply));
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			DetailActivity detail = Host.next(main);
			Host.until(() -> text(detail, R.id.tv_title2).equals("冬季安全驾驶知识讲座"));
		}
	}

	@Test
	public void signUpIsStoredAndThePulledListShowsTheCountGrown() throws Exception {
		// A fresh number is registered, so sign-up state from earlier runs cannot cause an
		// "already signed up" reply.
		String phone = phone();
		register(phone);
		MainActivity main = Host.login(phone, "secret");
		main.findViewById(R.id.rb_activity).performClick();
		ListView list = activities(main);
		int before = count(list, 2);
		SignUpActivity signUp = signUp(main, list, 2, "鲁通卡用户自驾游");
		((EditText) signUp.findViewById(R.id.et_name)).setText("张三");
		((EditText) signUp.findViewById(R.id.et_phone)).setText(phone);
		signUp.findViewById(R.id.btn_next).performClick();
		Host.until(signUp::isFinishing);
		assertEquals("报名成功", Host.toast());
		// A pull gesture reloads the list, and the count in row 2 must go up by one.
		pull((PullToRefreshListView) main.findViewById(R.id.lv_pager_index_activity));
		Host.until(() -> count(activities(main), 2) == before + 1);
	}

	@Test
	public void signUpRejectsEmptyFieldsBadPhonesAndASecondSignUp() throws Exception {
		String phone = phone();
		String uid = register(phone).getString("uid");
		// The user is signed up to activity 3 straight at the server, so the form's last submit
		// meets an existing sign-up.
		assertEquals(200, api("method=app_sign_up&activity_id=3&name=li&phone=" + phone + "&uid=" + uid).getInt("code"));
		MainActivity main = Host.login(phone, "secret");
		main.findViewById(R.id.rb_activity).performClick();
		SignUpActivity signUp = signUp(main, activities(main), 3, "免费车辆安全检查日");
		EditText name = (EditText) signUp.findViewById(R.id.et_name);
		EditText tel = (EditText) signUp.findViewById(R.id.et_phone);
		signUp.findViewById(R.id.btn_next).performClick();
		assertEquals("内容不能为空", Host.toast());
		name.setText("张三");
		tel.setText("1380000");
		signUp.findViewById(R.id.btn_next).performClick();
		assertEquals("手机号格式错误", Host.toast());
		tel.setText(phone);
		signUp.findViewById(R.id.btn_next).performClick();
		// A second sign-up is refused with "已报名", and the sign-up screen stays open.
		Host.until(() -> "已报名".equals(Host.toast()));
		assertFalse(signUp.isFinishing());
	}

	/** Opens the activity at the list position and taps "我要报名" on its detail page. */
	private static SignUpActivity signUp(MainActivity main, ListView list, int pos, String title) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		DetailActivity detail = Host.next(main);
		// Waits for the title, so the sign-up button pressed is the one for the expected activity.
		Host.until(() -> text(detail, R.id.tv_title2).equals(title));
		detail.findViewById(R.id.btn_next).performClick();
		return Host.next(detail);
	}

	private static ListView activities(MainActivity main) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_pager_index_activity)).getRefreshableView();
		// The list must hold more than three rows, since callers read rows up to index 3.
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		return list;
	}

	private static int count(ListView list, int pos) {
		String s = ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_count_item_aty)).getText().toString();
		// Strips every non-digit, so "已有12人参与" gives 12.
		return Integer.parseInt(s.replaceAll("\\D", ""));
	}

	private static void pull(View v) {
		// A down at y=10 is followed by moves in 20-pixel steps to y=400 and an up there, each 20
		// ms apart in event time. The 1000 ms pass afterwards gives the refresh time to run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 400; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
		Host.pass(1000);
	}

	/** Registers a user with password "secret" straight at the server (setup, not the job under test). */
	private static JSONObject register(String phone) throws Exception {
		// The reply is returned so callers can read the new uid.
		JSONObject reply = api("method=app_register&password=secret&login=" + phone);
		assertEquals(200, reply.getInt("code"));
		return reply;
	}

	private static void assertDial() {
		// The dial intent is expected to be the next activity started from the application,
		// carrying tel: plus Constants.mobile.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Constants.mobile, dial.getDataString());
	}
}
