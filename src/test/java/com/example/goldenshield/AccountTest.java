/*
 * Robolectric tests that drive the app's real screens against the server that Host.server starts
 * once for the class. They cover logging in from the Mine tab and the splash screen, registering,
 * resetting the password, the Mine rows, the portrait picker, messages, reservations, vehicles,
 * settings and exit. Each test taps views and types text through the private helpers at the bottom
 * and waits with Host.until wherever a network reply is involved. It then checks toasts, saved
 * preferences, broadcasts, and server data read back through Host.api.
 */
package com.example.goldenshield;

import static com.example.goldenshield.Host.api;
import static com.example.goldenshield.Host.newUser;
import static com.example.goldenshield.Host.phone;
import static com.example.goldenshield.Host.text;
import static com.example.goldenshield.Host.withText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.example.goldenshield.bean.AutoInfoBean;
import com.example.goldenshield.db.DatabaseHelper;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.mine.activity.*;
import com.example.goldenshield.register.*;
import com.example.goldenshield.utils.GetDbUid;

import java.io.*;
import java.security.Permission;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: log in, register, reset the password, the Mine tab, messages, reservations, vehicles, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for all tests, so accounts one test creates remain for the others. Tests
		// that need an unregistered number take it from phone() or newUser.
		Host.server();
	}

	@After
	public void stopTimers() throws Exception {
		// @After runs after every test, including failed ones.
		Host.stopTimers();
	}

	@Test
	public void logInFromTheMineTabSavesTheStateFetchesTheVehicleTypesAndShowsTheUser() throws Exception {
		MainActivity main = Host.login("13800000000", "123456");
		assertEquals("登录成功", Host.toast());
		SharedPreferences user = main.getSharedPreferences("shield_user", 0), sp = prefs(main);
		// uid and password are kept in the shield_user file, while the profile fields go to the
		// Constants.SHILED file, with not_login stored as the string false.
		assertEquals("1|123456", user.getString("uid", null) + "|" + user.getString("password", null));
		assertEquals("false|13800000000|张伟|山东省烟台市芝罘区南大街88号", sp.getString("not_login", null) + "|"
				+ sp.getString("phone", null) + "|" + sp.getString("userName", null) + "|" + sp.getString("address", null));
		assertTrue(sp.getString("portrait", "").endsWith("/images/portrait.png"));
		// The vehicle-type broadcast arrives after its own reply, hence the wait. Its Bundle must
		// map type id 1 to 小型汽车.
		Host.until(() -> types() != null);
		assertEquals("小型汽车", types().getBundleExtra("auto").getString("1"));
		assertEquals("张伟", text(main, R.id.tv_user_name));
		// The portrait loads asynchronously, so the test waits until the Mine tab's image is 64
		// pixels wide.
		Host.until(() -> width(main.findViewById(R.id.iv_mine_portarit)) == 64);
	}

	@Test
	public void logInFromTheSplashWithoutNetworkRejectsEmptyFieldsWrongPasswordsAndUnknownPhones() throws Exception {
		Host.start();
		// The default network is marked inactive before the splash opens. After Host.pass(2500)
		// the splash has handed over to LoginActivity.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		Activity splash = Host.open(SplashActivity.class, null);
		Host.pass(2500);
		LoginActivity login = Host.next(splash);
		// An empty password is rejected with a toast readable at once. The wrong password and the
		// unknown phone need server replies, so toast() waits for them.
		logIn(login, "13800000000", "");
		assertEquals("手机号或密码不能为空", Host.toast());
		logIn(login, "13800000000", "1234567");
		toast("用户名或密码错误");
		logIn(login, phone(), "123456");
		toast("用户名或密码错误");
		// Failed attempts leave not_login at true.
		assertEquals("true", prefs(login).getString("not_login", null));
		logIn(login, "13800000000", "123456");
		// A successful login finishes LoginActivity and starts MainActivity.
		Host.until(login::isFinishing);
		assertEquals(MainActivity.class, Host.next(login).getClass());
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		FragmentActivity reg = register(loginPage());
		// GetDbUid returns null while no local user row exists.
		assertNull("no user row stored yet", GetDbUid.getUid(reg));
		// Recording starts before the first request of the flow, so every address the flow sends
		// is captured.
		List<String> sent = sent();
		String phone = phone();
		click(reg, R.id.et_phone, phone, R.id.btn_get_code);
		// code() stays null until the server has answered the get-code request.
		Host.until(() -> code(reg) != null);
		click(reg, R.id.et_code, code(reg), R.id.btn_next);
		// Button 0 only fills the first password; the next call fills the second and taps finish.
		click(reg, R.id.et_password, "secret_1", 0);
		click(reg, R.id.et_password2, "secret_1", R.id.btn_finish);
		Host.until(reg::isFinishing);
		assertEquals("注册成功", Host.toast());
		// The new password may not appear in any recorded request address.
		assertFalse("password in a request's address: " + sent, sent.toString().contains("secret_1"));
		// ResponseCache is JVM-wide, so it is cleared before the following requests and tests.
		java.net.ResponseCache.setDefault(null);
		// Finishing registration leads to LoginActivity, where the new account must log in and
		// save its phone.
		LoginActivity again = Host.next(reg);
		logIn(again, phone, "secret_1");
		Host.until(again::isFinishing);
		assertEquals(phone, prefs(again).getString("phone", null));
	}

	@Test
	public void registerRejectsBadPhonesStaleChecksTakenPhonesWrongCodesAndBadPasswords() throws Exception {
		LoginActivity login = loginPage();
		FragmentActivity reg = register(login);
		// 12800000000 fails the phone format and sets an error on the phone field.
		click(reg, R.id.et_phone, "12800000000", R.id.btn_get_code);
		assertEquals("请确认您输入了正确的手机号！", error(reg, R.id.et_phone));
		// A stale check value makes the code request fail with 校验出错.
		prefs(reg).edit().putString("check", "stale").commit();
		click(reg, R.id.et_phone, "13800000000", R.id.btn_get_code);
		toast("校验出错");
		reg.finish();
		FragmentActivity taken = register(login);
		// A number that is already registered gets 该手机号已注册.
		click(taken, R.id.et_phone, "13800000000", R.id.btn_get_code);
		toast("该手机号已注册");
		// Read by reflection from RegisterCodeFragment; the loop runs the task 61 times, ticks 0
		// through 60.
		java.lang.reflect.Field countdown = RegisterCodeFragment.class.getDeclaredField("timerTask");
		countdown.setAccessible(true);
		for (int i = 0; i <= 60; i++) { // the countdown's ticks to its end, without waiting the minute
			((java.util.TimerTask) countdown.get(fragment(taken))).run();
		}
		// Lets the UI work posted by the ticks run, after which the phone field must be enabled
		// again.
		Host.pass(0);
		assertTrue("phone field open again to fix the number", fragment(taken).getView().findViewById(R.id.et_phone).isEnabled());
		// Prefix 17 plus the tail of a fresh number gives a valid unregistered number that gets a
		// code.
		click(taken, R.id.et_phone, "17" + phone().substring(2), R.id.btn_get_code);
		Host.until(() -> code(taken) != null);
		taken.finish();
		FragmentActivity reg2 = register(login);
		click(reg2, R.id.et_phone, phone(), R.id.btn_get_code);
		Host.until(() -> code(reg2) != null);
		// Picks a code that cannot equal the real one: 000000, or 1 when the real code happens to
		// be 000000.
		click(reg2, R.id.et_code, "000000".equals(code(reg2)) ? "1" : "000000", R.id.btn_next);
		// A wrong code keeps the code page; the password page must not appear.
		assertFalse(fragment(reg2) instanceof RegisterPasswordFragment);
		click(reg2, R.id.et_code, code(reg2), R.id.btn_next);
		click(reg2, R.id.et_password, "abc", R.id.btn_finish);
		// abc is too short for the 6 to 16 character rule.
		assertEquals("密码必须为6-16位字母、数字、下划线组成", error(reg2, R.id.et_password));
		// Secret_1 passes the format rule but differs from the still-empty confirmation field,
		// giving the mismatch error.
		click(reg2, R.id.et_password, "Secret_1", R.id.btn_finish);
		assertEquals("两次输入的密码不一致！", error(reg2, R.id.et_password2));
		assertFalse(reg2.isFinishing());
	}

	@Test
	public void resetThePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		// newUser provides a registered phone whose password is oldpass1.
		String phone = newUser("oldpass1");
		List<String> sent = sent();
		FragmentActivity forget = open(loginPage(), R.id.tv_forget);
		click(forget, R.id.et_phone, phone, R.id.btn_next);
		Host.until(() -> code(forget) != null);
		// On its code page the forget flow reads the code from a field with the id et_phone.
		click(forget, R.id.et_phone, code(forget), R.id.btn_next);
		click(forget, R.id.et_password, "newpass2", 0);
		click(forget, R.id.et_password2, "newpass2", R.id.btn_finish);
		Host.until(forget::isFinishing);
		assertEquals("密码修改成功", Host.toast());
		// Same address check as for registration, for the new password.
		assertFalse("password in a request's address: " + sent, sent.toString().contains("newpass2"));
		java.net.ResponseCache.setDefault(null);
		LoginActivity again = Host.next(forget);
		// After the reset the old password fails, and only the new one finishes LoginActivity.
		logIn(again, phone, "oldpass1");
		toast("用户名或密码错误");
		logIn(again, phone, "newpass2");
		Host.until(again::isFinishing);
	}

	@Test
	public void resetRejectsBadAndUnregisteredPhonesAndMismatchedPasswords() throws Exception {
		String phone = newUser("oldpass1");
		LoginActivity login = loginPage();
		FragmentActivity forget = open(login, R.id.tv_forget);
		// A seven-digit number fails the format check on the phone field.
		click(forget, R.id.et_phone, "1380000", R.id.btn_next);
		assertEquals("请确认您输入了正确的手机号！", error(forget, R.id.et_phone));
		// A fresh number passes the format check but gets 该手机号未注册 from the server.
		click(forget, R.id.et_phone, phone(), R.id.btn_next);
		toast("该手机号未注册");
		forget.finish();
		for (String head : new String[] { "147", "170", "183" }) { // valid mobile ranges get as far as the server
			// A new forget screen is opened for each prefix because the previous one was finished.
			FragmentActivity other = open(login, R.id.tv_forget);
			click(other, R.id.et_phone, head + phone().substring(3), R.id.btn_next);
			toast("该手机号未注册");
			other.finish();
		}
		FragmentActivity forget2 = open(login, R.id.tv_forget);
		click(forget2, R.id.et_phone, phone, R.id.btn_next);
		Host.until(() -> code(forget2) != null);
		click(forget2, R.id.et_phone, code(forget2), R.id.btn_next);
		// The correct code moves the screen on to ForgetPasswordFragment.
		assertTrue(fragment(forget2) instanceof ForgetPasswordFragment);
		// Only the first password is filled, so the confirmation field shows the mismatch error
		// and the screen stays open.
		click(forget2, R.id.et_password, "newpass2", R.id.btn_finish);
		assertEquals("两次输入的密码不一致！", error(forget2, R.id.et_password2));
		assertFalse(forget2.isFinishing());
	}

	/** From now on records each request the app sends, as "METHOD address", the way a proxy's log shows it. */
	private static List<String> sent() {
		// Copy-on-write list because requests may be recorded on background threads while the test
		// reads it.
		List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<String>();
		java.net.ResponseCache.setDefault(new java.net.ResponseCache() {
			@Override
			public java.net.CacheResponse get(java.net.URI uri, String method, java.util.Map<String, List<String>> headers) {
				// get is consulted for each request made through java.net URL connections.
				// Returning null means there is no cached answer, so the request still goes out.
				sent.add(method + " " + uri);
				return null;
			}

			@Override
			public java.net.CacheRequest put(java.net.URI uri, java.net.URLConnection connection) {
				return null;
			}
		});
		return sent;
	}

	@Test
	public void mineTabAsksToLogInThenOpensTheUsersScreens() throws Exception {
		MainActivity main = Host.start();
		main.findViewById(R.id.rb_mine).performClick();
		ListView rows = (ListView) main.findViewById(R.id.lv_mine);
		// While logged out, each of the five rows raises the login prompt. The first four are
		// declined and the fifth accepted, which opens LoginActivity.
		for (int i = 0; i < 5; i++) {
			row(rows, i);
			prompt(i < 4 ? "取消" : "确定");
		}
		LoginActivity login = Host.next(main);
		shadowOf(login).setIsTaskRoot(false);
		logIn(login, "13800000000", "123456");
		Host.until(login::isFinishing);
		// main is resumed after login so its rows behave as for a logged-in user.
		Host.resume(main);
		Class<?>[] screens = { BaseInfomationActivity.class, MyCardActivity.class, ReservationActivity.class,
				AutoInfoActivity.class, SettingActivity.class };
		// Once logged in, each row starts its screen directly, in the order listed in screens.
		for (int i = 0; i < 5; i++) {
			row(rows, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The header now opens UserInfoActivity, whose labels join the fixed prefixes to the saved
		// values.
		UserInfoActivity info = open(main, R.id.ll_user_info);
		assertEquals("用户名：张伟", text(info, R.id.tv_user_name));
		assertEquals("手机号：13800000000", text(info, R.id.tv_user_phone));
	}

	@Test
	public void portraitPopupShowsThePictureTakenOrPicked() throws Exception {
		MainActivity main = Host.login("13800000000", "123456");
		View portrait = main.findViewById(R.id.iv_mine_portarit);
		Host.until(() -> width(portrait) == 64);
		portrait.performClick();
		popup().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries a 20x30 bitmap in the data extra, so the portrait's width
		// becomes 20.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888)));
		Host.resume(main);
		Host.until(() -> width(portrait) == 20);
		portrait.performClick();
		popup().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery result needs a real file: a 40x10 PNG in the cache directory, returned as a
		// file Uri. Widths 64, 20 and 40 tell the three images apart.
		File picked = new File(main.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Host.resume(main);
		Host.until(() -> width(portrait) == 40);
		UserInfoActivity info = open(main, R.id.ll_user_info);
		// UserInfoActivity reads the saved portrait address, so its image being 40 wide shows the
		// saved address now leads to the picked picture.
		Host.until(() -> width(info.findViewById(R.id.iv_user_portrait)) == 40);
	}

	@Test
	public void myMessagesShowTheUsersCardApplicationsExpandable() throws Exception {
		MainActivity main = Host.login("13800000000", "123456");
		row((ListView) main.findViewById(R.id.lv_mine), 0);
		ExpandableListView list = (ExpandableListView) Host.next(main).findViewById(R.id.expandable);
		// The adapter is set only once the messages reply has arrived.
		Host.until(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter news = list.getExpandableListAdapter();
		// Expected messages come straight from the server API for uid 1.
		JSONArray mine = api("method=app_my_news&uid=1").getJSONArray("data");
		JSONObject first = mine.getJSONObject(0);
		assertEquals(mine.length(), news.getGroupCount());
		assertEquals("单号：" + first.getString("order_number") + "  鲁通卡申请",
				text(news.getGroupView(0, false, null, list), R.id.tv_item_index_mine));
		// Counts change notifications; a one-element array lets the anonymous observer update it.
		int[] refreshes = { 0 };
		news.registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		assertTrue(list.expandGroup(0));
		// Lets any work posted by expanding the group run before the child is read.
		Host.pass(500);
		View child = news.getChildView(0, 0, true, null, list);
		assertEquals("领取地点：" + first.getString("collection_place"), text(child, R.id.tv_info_time));
		// Zero notifications: building the child view must not change the adapter's data.
		assertEquals("drawing the open message refreshes the list", 0, refreshes[0]);
	}

	@Test
	public void myReservationsListTheUsersBookings() throws Exception {
		MainActivity main = Host.login("13800000000", "123456");
		row((ListView) main.findViewById(R.id.lv_mine), 2);
		ListView lv = (ListView) Host.next(main).findViewById(R.id.lv_pager_index_activity2);
		Host.until(() -> lv.getAdapter() != null);
		// The list must hold as many bookings as the server reports for uid 1, and its first row
		// must show that booking's front_number.
		JSONArray booked = api("method=app_my_appointment&uid=1").getJSONArray("data");
		assertEquals(booked.length(), lv.getAdapter().getCount());
		View b = lv.getAdapter().getView(0, null, lv);
		assertEquals("前面人数：" + booked.getJSONObject(0).getString("front_number"), text(b, R.id.front_number));
	}

	@Test
	public void myVehiclesAddDeleteAndList() throws Exception {
		String phone = newUser("carpass1");
		// The uid comes from the login API, so this user's server-side vehicle list can be read
		// directly.
		String uid = api("method=app_login&login=" + phone + "&password=carpass1").getJSONObject("data").getString("uid");
		MainActivity main = Host.login(phone, "carpass1");
		// Waits for the vehicle-type broadcast before opening the vehicle screen.
		Host.until(() -> types() != null);
		ListView rows = (ListView) main.findViewById(R.id.lv_mine);
		row(rows, 3);
		AutoInfoActivity autos = Host.next(main);
		shadowOf(autos).setCurrentFocus(autos.findViewById(R.id.et_auto_number));
		autos.findViewById(R.id.tv_auto_province).performClick();
		// The grid in ProvinceDialog's popup. After a short pass it has laid out child views, so
		// index 1 can be clicked.
		GridView grid = (GridView) popup().findViewById(R.id.gv_popup);
		Host.pass(100);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(Constants.provinces[1], text(autos, R.id.tv_auto_province));
		autos.findViewById(R.id.spinner_auto).performClick();
		ListView drop = (ListView) popup();
		int trailer = 0;
		// Finds 挂车 by scanning the drop-down adapter rather than assuming its position.
		while (!"挂车".equals(drop.getAdapter().getItem(trailer))) {
			trailer++;
		}
		drop.performItemClick(drop.getAdapter().getView(trailer, null, drop), trailer, trailer);
		click(autos, R.id.et_auto_last, "4321", 0);
		click(autos, R.id.et_auto_number, "A12345", R.id.btn_next);
		toast("上传成功");
		JSONObject added = api("method=app_get_vehicle&uid=" + uid).getJSONArray("data").getJSONObject(0);
		// The server stores the chosen abbreviation joined to the typed plate, plus the type name.
		assertEquals(Constants.provinces[1] + "A12345|挂车", added.getString("plate_number") + "|" + added.getString("vehicle_type"));
		ListAdapter list = ((ListView) autos.findViewById(R.id.scroll_list)).getAdapter();
		assertEquals(1, list.getCount());
		((ViewGroup) ((ViewGroup) list.getView(0, null, null)).getChildAt(1)).getChildAt(0).performClick();
		toast("删除成功");
		assertEquals(0, list.getCount());
		// Deleting removes the vehicle on the server as well as from the list.
		assertEquals(0, api("method=app_get_vehicle&uid=" + uid).getJSONArray("data").length());
		click(autos, R.id.et_auto_last, "9876", 0);
		click(autos, R.id.et_auto_number, "B54321", R.id.btn_next);
		toast("上传成功");
		autos.finish();
		// Reopening the screen must list the one remaining vehicle, which must also be the only
		// row in the local database.
		row(rows, 3);
		ListView again = (ListView) Host.next(main).findViewById(R.id.scroll_list);
		Host.until(() -> again.getAdapter().getCount() == 1);
		List<AutoInfoBean> local = DatabaseHelper.getHelper(main).getAutoInfoBeanDao().queryForAll();
		assertEquals(1, local.size());
		assertEquals(Constants.provinces[1] + "B54321", local.get(0).autoNumber);
	}

	@Test
	public void myVehiclesRejectEmptyFieldsAndBadPlates() throws Exception {
		MainActivity main = Host.login("13800000000", "123456");
		row((ListView) main.findViewById(R.id.lv_mine), 3);
		AutoInfoActivity autos = Host.next(main);
		Host.until(() -> ((ListView) autos.findViewById(R.id.scroll_list)).getAdapter().getCount() > 0);
		shadowOf(autos).setCurrentFocus(autos.findViewById(R.id.et_auto_number));
		// With both fields empty the screen rejects the input at once with a toast.
		autos.findViewById(R.id.btn_next).performClick();
		assertEquals("车牌号或车辆识后位不能为空哦", Host.toast());
		click(autos, R.id.et_auto_last, "4321", 0);
		// 1234 is rejected as plate information with 车牌信息错误.
		click(autos, R.id.et_auto_number, "1234", R.id.btn_next);
		assertEquals("车牌信息错误", Host.toast());
	}

	@Test
	public void settingsHelpThenLogOut() throws Exception {
		MainActivity main = Host.login("13800000000", "123456");
		ListView rows = (ListView) main.findViewById(R.id.lv_mine);
		row(rows, 4);
		SettingActivity settings = Host.next(main);
		OpinionActivity help = open(settings, R.id.tv_help);
		ListView questions = (ListView) help.findViewById(R.id.lv_opinion);
		// The help screen's first question is checked through its adapter.
		assertEquals("账号被锁定怎么办?", text(questions.getAdapter().getView(0, null, questions), R.id.tv_item_opinion_title));
		settings.findViewById(R.id.tv_logout).performClick();
		assertEquals("已退出登录", Host.toast());
		assertTrue(settings.isFinishing());
		// Logout removes uid from shield_user and sets not_login back to true. Afterwards the Mine
		// rows prompt again and the header opens LoginActivity.
		assertFalse(main.getSharedPreferences("shield_user", 0).contains("uid"));
		assertEquals("true", prefs(main).getString("not_login", null));
		Host.resume(main);
		row(rows, 0);
		prompt("取消");
		main.findViewById(R.id.ll_user_info).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitFinishesEveryScreenBeforeSystemExit() throws Exception {
		MainActivity main = Host.login("13800000000", "123456");
		row((ListView) main.findViewById(R.id.lv_mine), 4);
		SettingActivity settings = Host.next(main);
		SecurityManager before = System.getSecurityManager();
		int[] status = { -1 };
		// Allows every permission except exit. On exit it records the status and throws, so the
		// test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			settings.findViewById(R.id.tv_exit).performClick();
		} finally {
			// Restored in finally so later tests run under the original manager.
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		// checkExit throws, so nothing after System.exit runs. Both screens finishing therefore
		// proves they were finished before the exit call.
		assertTrue(settings.isFinishing() && main.isFinishing());
	}

	private static LoginActivity loginPage() throws Exception {
		// Starts main, switches to the Mine tab and taps the header; while logged out, that opens
		// LoginActivity.
		MainActivity main = Host.start();
		main.findViewById(R.id.rb_mine).performClick();
		LoginActivity login = open(main, R.id.ll_user_info);
		shadowOf(login).setIsTaskRoot(false);
		return login;
	}

	/** Opens the register page and waits, as a user would, until the check it renews has been saved. */
	private static FragmentActivity register(LoginActivity login) {
		// Removing check first lets the wait below see only the value the new page saves.
		prefs(login).edit().remove("check").commit();
		FragmentActivity reg = open(login, R.id.tv_register);
		Host.until(() -> prefs(reg).contains("check"));
		return reg;
	}

	private static void logIn(Activity login, String phone, String password) {
		// Clears earlier toasts so Host.toast reports this attempt's message.
		ShadowToast.reset();
		click(login, R.id.et_phone, phone, 0);
		click(login, R.id.et_password, password, R.id.btn_login);
	}

	/** Types the text into the field of the screen's current page, then taps the button (0: none). */
	private static void click(Activity a, int field, String text, int button) {
		// Uses the fragment in fl_container when there is one, since multi-page screens swap pages
		// there; otherwise it searches the whole window.
		View page = a instanceof FragmentActivity && fragment((FragmentActivity) a) != null
				? fragment((FragmentActivity) a).getView() : a.getWindow().getDecorView();
		((TextView) page.findViewById(field)).setText(text);
		if (button != 0) {
			page.findViewById(button).performClick();
			// Lets work posted by the tap run before the caller checks results.
			Host.pass(0);
		}
	}

	private static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		// Returns the activity that the tap started.
		return Host.next(from);
	}

	private static void toast(String text) {
		// Waits until the latest toast equals text, then resets so the next wait cannot match this
		// toast.
		Host.until(() -> text.equals(Host.toast()));
		ShadowToast.reset();
	}

	private static void prompt(String button) {
		Host.pass(0);
		android.app.Dialog prompt = ShadowDialog.getLatestDialog();
		// The latest dialog must be the login prompt. The named button is tapped, and the dialog
		// must then be closed.
		assertTrue(withText(prompt.getWindow().getDecorView(), "您还未登录，是否登录？") != null);
		withText(prompt.getWindow().getDecorView(), button).performClick();
		assertFalse(prompt.isShowing());
	}

	private static View popup() {
		// Content of the most recently shown PopupWindow: the portrait menu, the province grid or
		// the type list.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static Intent types() {
		// The vehicle-type broadcast, or null until it has been sent.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.example.goldenshield.auto".equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	private static SharedPreferences prefs(android.content.Context c) {
		return c.getSharedPreferences(Constants.SHILED, 0);
	}

	private static Fragment fragment(FragmentActivity a) {
		// Runs pending work first, so a fragment that was just replaced is the one found.
		Host.pass(0);
		return a.getSupportFragmentManager().findFragmentById(R.id.fl_container);
	}

	/** The code the server sent: the user reads it in the SMS, the fragment keeps it here. */
	private static String code(FragmentActivity a) {
		try {
			// The field is looked up on the fragment's concrete class; a fragment without
			// verificationCode yields null.
			java.lang.reflect.Field field = fragment(a).getClass().getDeclaredField("verificationCode");
			field.setAccessible(true);
			return (String) field.get(fragment(a));
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private static void row(ListView list, int position) {
		// Waits until the row exists, since the list may fill after a reply arrives.
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static int width(View image) {
		android.graphics.drawable.Drawable d = ((ImageView) image).getDrawable();
		// Width of the shown bitmap, or -1 when the drawable is missing or not a BitmapDrawable.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static String error(FragmentActivity a, int id) {
		// String.valueOf turns an unset error into the text "null".
		return String.valueOf(((TextView) fragment(a).getView().findViewById(id)).getError());
	}
}
