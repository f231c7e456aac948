/*
 * Robolectric tests that drive the home-screen services through their real views: a violation
 * lookup, the fuel card application, the car insurance upload and inspection station appointments.
 * Each test taps views, fills fields and then checks toasts, started activities and the counts the
 * local server reports. Host.server runs once before any test and Host.stopTimers runs after each
 * one. Logged-in flows call login first and then open a home tile through tile. The private
 * helpers work the latest popup, list dialog or date dialog, and answer rewrites a pending server
 * reply before the main loop delivers it.
 */
package com.example.goldenshield;

import static com.example.goldenshield.Host.api;
import static com.example.goldenshield.Host.find;
import static com.example.goldenshield.Host.newUser;
import static com.example.goldenshield.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.goldenshield.base.DealActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.home.activity.AppointDetailActivity;
import com.example.goldenshield.home.activity.InsuranceDetailActivity;
import com.example.goldenshield.home.activity.RefuelActivity;
import com.example.goldenshield.home.activity.RuleResultActivity;
import com.example.goldenshield.home.activity.ToAppointActivity;
import com.example.goldenshield.view.BetterSpinner;
import com.lidroid.xutils.HttpUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

	/**
	 * Every flow here talks to the server, so it is started once for the whole class before the
	 * first test.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Host.server();
	}

	/**
	 * Runs after each test so timers a screen started are stopped before the next test begins.
	 */
	@After
	public void stopTimers() throws Exception {
		Host.stopTimers();
	}

	@Test
	public void violationQueryListsTheViolationsWithTheirSums() throws Exception {
		Activity search = tile(Host.start(), R.id.search_break_rules);
		// Tapping the icon shows the help image, and a tap anywhere on that photo hides it again.
		click(search, R.id.iv_image_view);
		PhotoView help = (PhotoView) search.findViewById(R.id.info_photo_view);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.getOnPhotoTapListener().onPhotoTap(help, 0.5f, 0.5f);
		assertEquals(View.GONE, help.getVisibility());
		click(search, R.id.tv_auto_province);
		// Grid position 1 reads "京"; position 0 is then chosen, so the plate sent is that province
		// plus "F12345".
		province(1);
		assertEquals("京", text(search, R.id.tv_auto_province));
		province(0);
		set(search, R.id.et_auto_number, "F12345");
		set(search, R.id.et_auto_last, "123456");
		click(search, R.id.btn_next);
		// The result screen starts only after the server's reply arrives, so the test waits for
		// the start request.
		Host.until(() -> shadowOf(search).peekNextStartedActivity() != null);
		RuleResultActivity result = Host.next(search);
		// The summary figures come from the server's records for this plate: 3 violations, 6
		// points and 550 yuan, with 4 rows in the list.
		assertEquals("3次", text(result, R.id.tv_sum_rule_count));
		assertEquals("6分", text(result, R.id.tv_sum_rule_fen));
		assertEquals("550元", text(result, R.id.tv_sum_rule_money));
		assertEquals(4, ((ListView) result.findViewById(R.id.lv_rule)).getAdapter().getCount());
	}

	@Test
	public void violationQueryRejectsEmptyFieldsBadAndUnknownPlates() throws Exception {
		Activity search = tile(Host.start(), R.id.search_break_rules);
		// Empty fields are rejected before any request, so the toast can be read at once without
		// waiting.
		click(search, R.id.btn_next);
		assertEquals("内容不能为空", Host.toast());
		set(search, R.id.et_auto_number, "F12");
		set(search, R.id.et_auto_last, "123456");
		// "F12" fails the plate format check that "F12345" passes, and this is also caught
		// locally.
		click(search, R.id.btn_next);
		assertEquals("车牌号格式错误", Host.toast());
		set(search, R.id.et_auto_number, "A00000");
		click(search, R.id.btn_next);
		toast("信息有误,查询失败");
		assertEquals(null, shadowOf(search).peekNextStartedActivity());
	}

	@Test
	public void fuelCardApplicationIsSent() throws Exception {
		MainActivity main = login("13800000000");
		// Opens the Mine entry at position 3, the vehicle list, and waits for it to load before
		// the fuel form is used.
		ListView vehicles = (ListView) mine(main, 3).findViewById(R.id.scroll_list);
		Host.until(() -> vehicles.getAdapter() != null);
		Activity refuel = tile(main, R.id.refuel);
		click(refuel, R.id.ll_top_up);
		assertEquals("服务尚未建立敬请期待", Host.toast());
		click(refuel, R.id.ll_refuel);
		// The card screen opens with a list dialog of the user's vehicles; row(0) picks the first
		// row, and the province and number fields must then hold that plate.
		Activity card = Host.next(refuel);
		String plate = row(0);
		assertEquals(plate, text(card, R.id.tv_auto_province) + text(card, R.id.et_auto_number));
		click(card, R.id.tv_auto_province);
		province(0);
		fillFuel(card, "13800000000");
		// For each licence side, the first tap shows a full-size sample (iv_full) that a tap
		// closes. The second tap opens the picture popup, and its camera item asks for a result.
		// The test answers that request with an 80x60 bitmap in the "data" extra.
		for (int id : new int[] { R.id.iv_auto_card_front, R.id.iv_auto_card_opposite }) {
			card.findViewById(id).performClick();
			assertEquals(View.VISIBLE, card.findViewById(R.id.iv_full).getVisibility());
			click(card, R.id.iv_full);
			card.findViewById(id).performClick();
			popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
			Intent capture = shadowOf(card).getNextStartedActivityForResult().intent;
			Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
			shadowOf(card).receiveResult(capture, Activity.RESULT_OK, photo);
		}
		// The agreement link opens the deal screen with DEAL set to "fuel" and the agreement
		// title.
		click(card, R.id.text_deal);
		Activity deal = Host.next(card);
		assertEquals("fuel", deal.getIntent().getStringExtra(DealActivity.DEAL));
		assertEquals("加油卡申请协议", text(deal, R.id.tv_title));
		// The agreement must be ticked before the form is submitted.
		click(card, R.id.check);
		click(card, R.id.btn_next);
		toast("申请成功");
	}

	@Test
	public void fuelCardFormRejectsEmptyFieldsBadPlatesBadPhonesAndMissingPhotos() throws Exception {
		Activity refuel = tile(login("13800000000"), R.id.refuel);
		click(refuel, R.id.ll_refuel);
		Activity card = Host.next(refuel);
		// With nothing filled in, the required-field check fires before any format check.
		click(card, R.id.btn_next);
		assertEquals("必填内容不能为空", Host.toast());
		set(card, R.id.et_auto_number, "12");
		// Both the plate "12" and the phone "1380000" are bad, but the plate is checked first, so
		// only the plate toast shows.
		fillFuel(card, "1380000");
		click(card, R.id.btn_next);
		assertEquals("车牌号格式错误", Host.toast());
		set(card, R.id.et_auto_number, "F12345");
		click(card, R.id.btn_next);
		// With the plate fixed, the 7-digit phone number is the next field to fail.
		assertEquals("手机号格式错误", Host.toast());
		set(card, R.id.et_phone_num, "13800000000");
		// Each tap on a photo view only shows the sample, and no photo is taken, so the submit
		// stops at the picture check.
		for (int id : new int[] { R.id.iv_auto_card_front, R.id.iv_auto_card_opposite }) {
			click(card, id); // the sample licence is shown, no photo taken
			click(card, R.id.iv_full);
		}
		click(card, R.id.check);
		click(card, R.id.btn_next);
		assertEquals("请选择图片", Host.toast());
	}

	@Test
	public void fuelCardFromTheCarouselAsksToLogIn() throws Exception {
		MainActivity start = Host.start();
		// The ViewPager sits somewhere inside the flash_view carousel, so it is searched for by
		// class.
		ViewPager carousel = find(start.findViewById(R.id.flash_view), ViewPager.class);
		Host.until(() -> carousel.getAdapter().getCount() == 3);
		carousel.setCurrentItem(1);
		// Gives the page switch time to finish before the page in view is clicked.
		Host.pass(1000);
		carousel.getChildAt(1).performClick();
		Activity refuel = Host.next(start);
		assertEquals(RefuelActivity.class, refuel.getClass());
		click(refuel, R.id.ll_refuel);
		// Logged out, the fuel entry shows a login dialog; confirming it starts LoginActivity and
		// finishes the refuel screen.
		dialogOk();
		assertEquals(LoginActivity.class.getName(), shadowOf(refuel).getNextStartedActivity().getComponent().getClassName());
		assertTrue(refuel.isFinishing());
	}

	@Test
	public void carInsuranceIsUploaded() throws Exception {
		// A fresh user is registered with password "123456" and logged in, so the vehicle types
		// and the check token are loaded.
		Activity auto = tile(login(newUser("123456")), R.id.auto_insurance);
		click(auto, R.id.btn_apply);
		InsuranceDetailActivity form = Host.next(auto);
		ListAdapter types = ((BetterSpinner) form.findViewById(R.id.spinner_auto)).getAdapter();
		// The vehicle type spinner holds the 5 types that login fetched and shows the first one at
		// the start.
		assertEquals(5, types.getCount());
		assertEquals(types.getItem(0), text(form, R.id.spinner_auto));
		click(form, R.id.tv_auto_province);
		province(0);
		set(form, R.id.et_auto_number, "F12345");
		set(form, R.id.et_auto_identification_number, "123456");
		set(form, R.id.et_insurance_name, "张三");
		set(form, R.id.et_insurance_phone, "13800000000");
		choose((BetterSpinner) form.findViewById(R.id.spinner_insurance), 2);
		click(form, R.id.switch_strong);
		click(form, R.id.switch_glass);
		click(form, R.id.btn_next);
		// The first submit's reply is replaced with "<html>", which the form reports as a network
		// failure. It then closes its progress dialog and makes the button clickable again, so the
		// same form can be sent a second time.
		answer("<html>");
		toast("网络连接失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(form.findViewById(R.id.btn_next).isClickable());
		click(form, R.id.btn_next);
		toast("上传成功");
		assertTrue(form.isFinishing());
	}

	@Test
	public void carInsuranceOpensWithoutTypesAndChecksTheForm() throws Exception {
		Activity auto = tile(Host.start(), R.id.auto_insurance);
		// bundleAuto is a static field, so it is set to an empty Bundle before the form is
		// created; the type spinner then has nothing to show.
		Field types = InsuranceDetailActivity.class.getDeclaredField("bundleAuto");
		types.setAccessible(true);
		types.set(null, new Bundle());
		click(auto, R.id.btn_apply);
		InsuranceDetailActivity form = Host.next(auto);
		assertEquals("", text(form, R.id.spinner_auto));
		click(form, R.id.btn_next);
		assertEquals("必填内容不能为空", Host.toast());
		set(form, R.id.et_auto_number, "F1");
		set(form, R.id.et_auto_identification_number, "123456");
		set(form, R.id.et_insurance_name, "王五");
		set(form, R.id.et_insurance_phone, "13700000000");
		click(form, R.id.btn_next);
		assertEquals("车牌号格式错误", Host.toast());
		set(form, R.id.et_auto_number, "F88888");
		click(form, R.id.btn_next);
		// No login has fetched a check, so the server rejects the first upload. The test then
		// waits until a "check" value is stored in the SHILED preferences, and only after that
		// does it submit again.
		toast("校验出错，请重新提交");
		Host.until(() -> form.getSharedPreferences(Constants.SHILED, 0).contains("check"));
		click(form, R.id.btn_next);
		toast("上传成功");
		assertTrue(form.isFinishing());
	}

	@Test
	public void carAppointmentIsBookedAndCounted() throws Exception {
		String phone = newUser("123456");
		MainActivity main = login(phone);
		// Mine entry 2 is the user's appointment list; its row count before booking is compared
		// after booking.
		ListView mine = (ListView) mine(main, 2).findViewById(R.id.lv_pager_index_activity2);
		Host.until(() -> mine.getAdapter() != null);
		int booked = mine.getAdapter().getCount();
		AppointDetailActivity detail = unit(tile(main, R.id.car_appointment));
		// Both station counts are parsed before booking; each must rise by exactly one afterwards.
		int all = count(detail, R.id.tv_all_appoint), now = count(detail, R.id.tv_now_appoint);
		// Each tab must take a text colour different from the live tab. Its fragment's arguments
		// must hold that tab's text under the key "detail" or "ability".
		for (int id : new int[] { R.id.rb_detail, R.id.rb_ability }) {
			detail.findViewById(id).performClick();
			Host.pass(10);
			assertNotEquals(((TextView) detail.findViewById(R.id.rb_live)).getCurrentTextColor(),
					((TextView) detail.findViewById(id)).getCurrentTextColor());
			String key = id == R.id.rb_detail ? "detail" : "ability";
			assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fl_appoint).getArguments().getString(key).contains("检测"));
		}
		click(detail, R.id.rb_live);
		Host.pass(10);
		click(detail, R.id.btn_next);
		ToAppointActivity to = Host.next(detail);
		choose((BetterSpinner) to.findViewById(R.id.spinner_auto), 0);
		click(to, R.id.tv_select_date);
		dateOk();
		click(to, R.id.tv_auto_province);
		province(0);
		fill(to, "F12345", phone);
		click(to, R.id.btn_next);
		toast("预约成功");
		// The booking screen finishes about two seconds after the success toast, so the test lets
		// that time pass before checking.
		Host.pass(2000);
		assertTrue(to.isFinishing());
		// Passing the booking screen makes unit skip the list click and take the detail screen
		// that the booking started itself, which carries cid "1".
		AppointDetailActivity back = unit(to);
		assertEquals("1", back.getIntent().getStringExtra("cid"));
		assertEquals(all + 1, count(back, R.id.tv_all_appoint));
		assertEquals(now + 1, count(back, R.id.tv_now_appoint));
		ListView mineAfter = (ListView) mine(main, 2).findViewById(R.id.lv_pager_index_activity2);
		Host.until(() -> mineAfter.getAdapter() != null);
		assertEquals(booked + 1, mineAfter.getAdapter().getCount());
	}

	@Test
	public void carAppointmentAsksToLogInChecksTheFormAndRenewsAStaleCheck() throws Exception {
		AppointDetailActivity detail = unit(tile(Host.start(), R.id.car_appointment));
		click(detail, R.id.btn_next);
		dialogOk();
		// Logged out, the booking button asks to log in, and confirming the dialog starts
		// LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		String phone = newUser("123456");
		AppointDetailActivity logged = unit(tile(login(phone), R.id.car_appointment));
		click(logged, R.id.btn_next);
		ToAppointActivity to = Host.next(logged);
		click(to, R.id.btn_next);
		assertEquals("必填内容不能为空", Host.toast());
		// The plate "5" fails the plate check while the phone number is valid.
		fill(to, "5", phone);
		click(to, R.id.btn_next);
		assertEquals("车牌号格式错误", Host.toast());
		// A valid plate with the phone "139" isolates the phone check.
		fill(to, "Y55678", "139");
		click(to, R.id.btn_next);
		assertEquals("手机号格式错误", Host.toast());
		fill(to, "Y55678", phone);
		// With every text field valid but no date picked, the required-field toast shows again.
		click(to, R.id.btn_next);
		assertEquals("必填内容不能为空", Host.toast());
		click(to, R.id.tv_select_date);
		dateOk();
		// Keeps the check token stored at login, then asks the server for a new check for this
		// phone, so the stored one goes stale.
		String stale = to.getSharedPreferences(Constants.SHILED, 0).getString("check", null);
		api("method=app_get_check&check=" + phone);
		click(to, R.id.btn_next);
		toast("校验出错，请重新提交");
		// After the rejection the app stores a new check; the test waits until it differs from the
		// stale one before submitting again.
		Host.until(() -> !stale.equals(to.getSharedPreferences(Constants.SHILED, 0).getString("check", null)));
		click(to, R.id.btn_next);
		toast("预约成功");
	}

	@Test
	public void carAppointmentSeesALaterLoginAndDropsCountsAnsweredAfterTheTabIsLeft() throws Exception {
		AppointDetailActivity detail = unit(tile(Host.start(), R.id.car_appointment));
		click(detail, R.id.btn_next);
		dialogOk();
		// Login happens from the screen this detail started, and the same detail screen must
		// notice it without being reopened.
		Host.loginFrom(detail, "13800000000", "123456");
		click(detail, R.id.btn_next);
		assertEquals(ToAppointActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The live tab's fragment is kept so it can be used after another tab replaces it.
		Fragment live = detail.getSupportFragmentManager().findFragmentById(R.id.fl_appoint);
		click(detail, R.id.rb_detail);
		Host.pass(10);
		assertEquals(null, live.getActivity());
		// Feeds an error reply to the detached fragment, as a count request would arrive after the
		// tab was left; the test passes only if this returns without throwing.
		ReflectionHelpers.callInstanceMethod(live, "progressData", ClassParameter.from(String.class, "{\"code\":400,\"data\":\"检测站不存在\"}"));
	}

	// helpers

	/** Opens the first appointment unit of the list (or the unit a booking returns to) and waits for its counts. */
	private static AppointDetailActivity unit(Activity from) {
		// Unless the booking screen is the source, row 0 of the unit list is clicked once the list
		// has an adapter.
		if (!(from instanceof ToAppointActivity)) {
			ListView lv = (ListView) from.findViewById(R.id.lv_list);
			Host.until(() -> lv.getAdapter() != null);
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		}
		AppointDetailActivity detail = Host.next(from);
		// count parses tv_now_appoint, so the test waits until the view exists and holds text;
		// empty text would make parseInt throw.
		Host.until(() -> detail.findViewById(R.id.tv_now_appoint) != null && text(detail, R.id.tv_now_appoint).length() > 0);
		return detail;
	}

	/** Fills the fuel card form but the vehicle and the photos: date, insurance company, pick-up address, name, phone, ID. */
	private static void fillFuel(Activity card, String phone) {
		click(card, R.id.tv_select_date);
		dateOk();
		click(card, R.id.tv_company);
		Host.until(() -> listDialog() != null && listDialog().getAdapter().getCount() > 0);
		row(1);
		assertEquals("中国平安保险", text(card, R.id.tv_company));
		click(card, R.id.tv_position);
		Host.until(() -> listDialog() != null && listDialog().getAdapter().getCount() > 0);
		assertEquals(row(0), text(card, R.id.tv_position));
		set(card, R.id.et_auto_color, "张三");
		set(card, R.id.et_phone_num, phone);
		set(card, R.id.et_number, "370602199001011234");
	}

	private static int count(Activity a, int id) {
		// Non-numeric text throws NumberFormatException, which fails the calling test.
		return Integer.parseInt(text(a, id));
	}

	/**
	 * The ID and the name stay fixed; callers vary only the plate and the phone to reach one
	 * validation branch at a time.
	 */
	private static void fill(Activity to, String number, String phone) {
		set(to, R.id.et_auto_number, number);
		set(to, R.id.et_auto_iden, "556780");
		set(to, R.id.et_auto_user_name, "李四");
		set(to, R.id.et_phone_num, phone);
	}

	private static void choose(BetterSpinner spinner, int position) {
		// The 100 ms pass lets the dropdown open; then the row is selected and completed as a
		// user's tap would, so the text must equal that item.
		spinner.performClick();
		Host.pass(100);
		spinner.setListSelection(position);
		spinner.performCompletion();
		assertEquals(spinner.getAdapter().getItem(position), spinner.getText().toString());
	}

	/** Logs in from the Mine tab and waits for the check token and the vehicle types that login fetches. */
	private static MainActivity login(String phone) throws Exception {
		// A one-element array lets the anonymous receiver set the flag that the lambda below
		// reads.
		boolean[] types = { false };
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				types[0] = true;
			}
		}, new IntentFilter("com.example.goldenshield.auto"));
		MainActivity main = Host.login(phone, "123456");
		// The test waits for both the vehicle types broadcast and the stored "check" token, since
		// the forms used after login need both.
		Host.until(() -> types[0] && main.getSharedPreferences(Constants.SHILED, 0).contains("check"));
		return main;
	}

	private static Activity tile(MainActivity main, int id) {
		// The tiles sit on the home tab, so that tab is selected first; the screen the tile starts
		// is returned.
		click(main, R.id.rb_home);
		main.findViewById(id).performClick();
		return Host.next(main);
	}

	private static Activity mine(MainActivity main, int position) {
		click(main, R.id.rb_mine);
		ListView lv = (ListView) main.findViewById(R.id.lv_mine);
		// Clicks the laid-out child at position; the callers use 2 for appointments and 3 for
		// vehicles.
		lv.performItemClick(lv.getChildAt(position), position, position);
		return Host.next(main);
	}

	/** Lets the next server reply that reaches the main loop read as the given text. */
	private static void answer(String text) throws Exception {
		// Every 20 ms for up to 15 s, the main looper's queue is searched for a message whose
		// callback class name starts with the HttpUtils class name. The first one found has its
		// val$result field set to the text, before the looper runs it.
		MessageQueue queue = Looper.getMainLooper().getQueue();
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// HTTP worker threads add messages to this queue while it is being walked, so the walk
			// holds the queue's lock.
			synchronized (queue) {
				for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
					if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(HttpUtils.class.getName())) {
						ReflectionHelpers.setField(m.getCallback(), "val$result", text);
						return;
					}
				}
			}
		}
		throw new AssertionError("no reply came");
	}

	/** Waits for the toast that a reply shows. */
	private static void toast(String expected) {
		try {
			// If the wait times out, the failure is asserted again, so the report shows the
			// expected toast next to the actual one.
			Host.until(() -> expected.equals(Host.toast()));
		} catch (AssertionError e) {
			assertEquals(expected, Host.toast());
		}
	}

	private static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static PopupWindow popup() {
		// Lets the popup open before the latest one is fetched from the application's shadow.
		Host.pass(100);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void province(int position) {
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gv_popup);
		// Clicks the laid-out grid child at the given position.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static ListView listDialog() {
		Host.pass(100);
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null while no dialog is showing, so the Host.until conditions that call this
		// keep retrying.
		return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), ListView.class);
	}

	/** Picks a row of the latest list dialog and returns its first line. */
	private static String row(int position) {
		ListView lv = listDialog();
		// Builds a fresh row view to click and to read: its first TextView holds the text
		// returned.
		View v = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(v, position, position);
		return find(v, TextView.class).getText().toString();
	}

	private static void dateOk() {
		// Taps the second child of the date dialog's content root, which the tests use to confirm
		// the chosen date.
		ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(1).performClick();
	}

	private static void dialogOk() {
		Host.pass(100);
		// Confirms the latest dialog by clicking the first Button found in its window.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
	}
}
