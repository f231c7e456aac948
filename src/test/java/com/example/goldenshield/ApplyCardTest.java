/*
 * Robolectric tests that walk a new user through applying for a card, screen by screen, and check
 * each page's rejections. They cover the vehicle page, personal data, bank, card page, phone code,
 * payment and pick-up. The private step helpers build on one another: vehicleStep, personalStep,
 * bankStep, bank, codeStep and payStep each fill a page, press next and return the activity
 * Host.next reports as started. So a test can start at any step by calling the helper that stops
 * there. Progress is checked through the "card_id" and Constants.SHILED preferences, toast
 * messages and dialog texts. The main field holds the activity the navigation helpers click on.
 */
package com.example.goldenshield;

import static com.example.goldenshield.Host.api;
import static com.example.goldenshield.Host.find;
import static com.example.goldenshield.Host.newUser;
import static com.example.goldenshield.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.goldenshield.apply.activity.ApplyPayActivity;
import com.example.goldenshield.apply.activity.ApplyPayFinishActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.home.activity.LuTongCardActivity;
import com.example.goldenshield.wheel.view.WheelView;
import com.gc.flashview.FlashView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card application (issue 6): flow page, vehicle, personal data, bank, card page, phone code, payment, pick-up. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCardTest {
	/**
	 * PHONE passes every phone check, while the tests use "12712345678" as the rejected form. CARD
	 * is typed on the bank page and expected back on the debit card page and in the summary.
	 */
	private static final String PHONE = "13712345678", CARD = "6222020602009876543";
	/**
	 * Null until a test sets it; vehicleStep logs in a new user only while it is still null.
	 */
	private MainActivity main;

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test, so all tests share what Host.server sets up.
		Host.server();
	}

	@After
	public void stopTimers() throws Exception {
		// JUnit runs @After methods after each test, failed ones included.
		Host.stopTimers();
	}

	@Test
	public void flowPagesShowTheirStepsAndAskForLogin() throws Exception {
		main = Host.start();
		Activity flow = carousel(0);
		assertEquals("鲁通卡办理流程", text(flow, R.id.tv_title));
		assertTrue(text(flow, R.id.tv_content).contains("填写车辆信息"));
		// Host.start logs no one in, so applying asks for a login and starts no activity.
		click(flow, R.id.btn_apply);
		assertTrue(dialogText().contains("您还未登录，是否登录？"));
		assertNull(shadowOf(flow).getNextStartedActivity());
		assertEquals("鲁通卡办理须知", text(carousel(2), R.id.tv_title));
	}

	@Test
	public void vehicleStepStoresTheApplicationAndGoesOnToPersonalData() throws Exception {
		Activity a = vehicleStep();
		// The vehicle type list holds five entries.
		assertEquals(5, ((AutoCompleteTextView) a.findViewById(R.id.spinner_auto)).getAdapter().getCount());
		String plate = plate();
		fillVehicle(a, plate, true);
		// Replaces the gallery photo set by fillVehicle with one whose provider has no path
		// column.
		photo(a, R.id.iv_auto_card_opposite, false, false);
		// fillVehicle picked item 9 of the month list and the page shows "10", so each month is
		// shown one above its index.
		assertEquals("10", text(a, R.id.tv_month));
		click(a, R.id.tv_auto_province);
		((GridView) popup().findViewById(R.id.gv_popup)).performItemClick(null, 1, 1);
		Activity personal = submitVehicle(a);
		SharedPreferences sp = a.getSharedPreferences("card_id", 0);
		assertEquals("京" + plate, sp.getString("autoNum", null));
		assertTrue(sp.getString("order_number", "").startsWith("LT"));
		assertEquals("填写个人基本信息", text(personal, R.id.tv_title));
	}

	@Test
	public void vehicleStepRules() throws Exception {
		main = user();
		String uid = main.getSharedPreferences("shield_user", 0).getString("uid", null);
		// Registers a vehicle straight on the server and opens the vehicle list so the app loads
		// it before the vehicle page.
		api("method=app_add_vehicle&uid=" + uid + "&identification_number=888888&plate_number=" + URLEncoder.encode("鲁F88888", "UTF-8"));
		Activity vehicles = mine(3);
		Host.until(() -> ((ListView) vehicles.findViewById(R.id.scroll_list)).getAdapter() != null);
		Activity a = vehicleStep();
		next(a, "必填内容不能为空");
		// An empty page offers the user's vehicles; picking the first fills plate "鲁F88888"
		// without its province character, and its number.
		item(ShadowDialog.getLatestDialog(), 0);
		assertEquals("F88888", text(a, R.id.et_auto_number));
		assertEquals("888888", text(a, R.id.et_auto_identification_number));
		fillVehicle(a, "F8", false);
		// "F8" is too short for a plate, while "F88888" passes the format check.
		next(a, "车牌号格式错误");
		fillVehicle(a, "F88888", false);
		click(a, R.id.iv_auto_card_front); // the samples seen, no photo taken
		click(a, R.id.iv_auto_card_opposite);
		next(a, "图片不能为空");
		fillVehicle(a, "F88888", true);
		// The registered plate is refused by this reply, so a fresh plate is typed next.
		next(a, "该车辆已办理鲁通卡");
		type(a, R.id.et_auto_number, plate());
		SharedPreferences sp = a.getSharedPreferences(Constants.SHILED, 0);
		String check = sp.getString("check", null);
		// Asks the server for a new check token, so the one the app holds goes stale and the next
		// submission fails.
		api("method=app_get_check&check=" + sp.getString("phone", null));
		next(a, "校验出错，请重新提交");
		// The app stores a fresh token after the failure; only then does a resubmission succeed.
		Host.until(() -> !check.equals(sp.getString("check", null)));
		submitVehicle(a);
	}

	@Test
	public void personalStepGoesOnToTheBankStep() throws Exception {
		assertEquals("选择银行类型", text(bankStep(), R.id.tv_title));
	}

	@Test
	public void personalStepRules() throws Exception {
		Activity a = personalStep();
		next(a, "必填内容不能为空");
		// An ID ending in 0 is refused while the same digits ending in 9 pass, so the last digit
		// is checked against the others.
		fillPersonal(a, "370602199001011230", PHONE, false);
		assertEquals("山东省青岛市市南区", text(a, R.id.tv_personal_address));
		next(a, "身份证输入有误");
		fillPersonal(a, "370602199001011239", "12712345678", false);
		next(a, "手机号输入有误");
		type(a, R.id.et_true_phone, PHONE);
		// Checks run in order: empty fields, ID, phone, then photos.
		next(a, "图片不能为空");
		photo(a, R.id.iv_camera_update, false, false);
	}

	@Test
	public void bankStepOpensTheCardPageOfTheChosenType() throws Exception {
		Activity a = bankStep();
		// Six bank types are listed.
		assertEquals(6, ((AutoCompleteTextView) a.findViewById(R.id.spinner_bank_type)).getAdapter().getCount());
		assertEquals("填写信用卡信息", text(bank(a, 0), R.id.tv_title));
		Activity debit = bank(a, 1);
		assertEquals("填写借记卡信息", text(debit, R.id.tv_title));
		assertEquals(CARD, text(debit, R.id.tv_bank_card_num));
		// a reply whose bank ids are not 1 to n: the chosen bank's own id goes on
		Method reply = a.getClass().getDeclaredMethod("progressBankType", String.class);
		reply.setAccessible(true);
		reply.invoke(a, "{\"code\":200,\"data\":[{\"bank_id\":\"12\",\"bank_name\":\"烟台银行\"}]}");
		// bank picks the first bank, and its own id 12, not its position, reaches the card page.
		assertEquals(12, bank(a, 0).getIntent().getIntExtra("bank_id", 0));
	}

	@Test
	public void creditCardGoesOnToThePhoneCode() throws Exception {
		Activity a = bank(bankStep(), 0);
		click(a, R.id.tv_deal);
		// The credit page opens the agreement as a page, while the debit page shows it in a
		// dialog.
		assertEquals("银行代扣协议", text(Host.next(a), R.id.tv_title));
		click(a, R.id.tv_credit_date);
		ok(ShadowDialog.getLatestDialog());
		type(a, R.id.et_bank_phone, PHONE);
		photo(a, R.id.iv_bank_camera, false, false);
		// A gallery photo without path, then a camera photo, replaces it.
		photo(a, R.id.iv_bank_camera, false);
		assertEquals(PHONE, text(submitCard(a), R.id.tv_code_phone));
	}

	@Test
	public void debitCardGoesOnToThePhoneCodeWithItsPhotoAndNumber() throws Exception {
		Activity a = bank(bankStep(), 1);
		click(a, R.id.tv_deal);
		assertTrue(dialogText().contains("银行代扣协议"));
		type(a, R.id.et_phone_num, PHONE);
		photo(a, R.id.iv_bank_camera, false, false);
		photo(a, R.id.iv_bank_camera, true);
		// The 120 by 90 camera bitmap is shown at its own width.
		assertEquals(120, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_bank_camera)).getDrawable()).getBitmap().getWidth());
		assertEquals(PHONE, text(submitCard(a), R.id.tv_code_phone));
		assertEquals(CARD, a.getSharedPreferences("card_id", 0).getString("bankCardNum", null));
	}

	@Test
	public void bankAndCardPagesRejectEmptyFieldsBadPhonesMissingPhotosAndNoAgreement() throws Exception {
		Activity bank = bankStep();
		next(bank, "卡号不能为空");
		Activity a = bank(bank, 0);
		// The credit page's empty message has a space that the debit page's lacks.
		next(a, "必填内容 不能为空");
		click(a, R.id.tv_credit_date);
		ok(ShadowDialog.getLatestDialog());
		type(a, R.id.et_bank_phone, "12712345678");
		next(a, "手机号码格式错误");
		type(a, R.id.et_bank_phone, PHONE);
		next(a, "图片不能为空");
		photo(a, R.id.iv_bank_camera, false);
		// The credit page checks phone format before the photo, then the agreement.
		next(a, "需要同意协议");
		Activity d = bank(bank, 1);
		next(d, "必填内容不能为空");
		type(d, R.id.et_phone_num, "12712345678");
		next(d, "图片不能为空");
		photo(d, R.id.iv_bank_camera, true);
		// The debit page checks the photo before the phone format, so the bad phone is reported
		// only once a photo is set.
		next(d, "手机号码格式错误");
		type(d, R.id.et_phone_num, PHONE);
		next(d, "您需要同意协议");
	}

	@Test
	public void phoneCodeGoesOnToPayment() throws Exception {
		assertEquals(ApplyPayActivity.class, payStep(codeStep(), false).getClass());
	}

	@Test
	public void paymentAndPickUpEndInTheSummaryAndMyMessages() throws Exception {
		Activity pay = payStep(codeStep(), false);
		click(pay, R.id.tv_deal);
		assertEquals("平台服务协议", text(Host.next(pay), R.id.tv_title));
		click(pay, R.id.checkBox1);
		// checkBox1 is the single payment choice and cb_agree the agreement; both are needed to go
		// on.
		click(pay, R.id.cb_agree);
		click(pay, R.id.btn_next);
		Activity finish = Host.next(pay);
		click(finish, R.id.tv_choose_position);
		Activity position = Host.next(finish);
		ListView places = (ListView) position.findViewById(R.id.lv_apply_position);
		// Waits for the three pick-up places to load, then chooses the second.
		Host.until(() -> places.getAdapter() != null && places.getAdapter().getCount() == 3);
		places.performItemClick(places.getChildAt(1), 1, 1);
		// The chosen place reaches the pick-up page asynchronously, so the test waits for its
		// label.
		Host.until(() -> text(finish, R.id.tv_choose_position).equals("莱山区鲁通卡服务网点"));
		click(finish, R.id.tv_choose_date);
		ok(ShadowDialog.getLatestDialog());
		next(finish, "申请成功");
		SharedPreferences sp = finish.getSharedPreferences("card_id", 0);
		String order = sp.getString("order_number", null), summary = dialogText();
		// Each summary line must appear in the dialog text; summary is the failure message so a
		// mismatch shows the whole dialog.
		for (String s : new String[] { "预约单号：" + order, "车牌号：" + sp.getString("autoNum", null), "付款人姓名：王强",
				"银行卡号：" + CARD, "领取地点：莱山区鲁通卡服务网点", "领取时间：" + text(finish, R.id.tv_choose_date) }) {
			assertTrue(summary, summary.contains(s));
		}
		// Backing out of the summary dialog leads on to the card page.
		ShadowDialog.getLatestDialog().onBackPressed();
		Host.pass(0);
		assertEquals(LuTongCardActivity.class, Host.next(finish).getClass());
		ExpandableListView news = (ExpandableListView) mine(0).findViewById(R.id.expandable);
		Host.until(() -> news.getExpandableListAdapter() != null);
		// The user is new, so their message list holds exactly the one group for this order.
		assertEquals(1, news.getExpandableListAdapter().getGroupCount());
		assertTrue(texts(news.getExpandableListAdapter().getGroupView(0, false, null, news)).contains(order));
	}

	@Test
	public void pickUpPageLetsGoOfItsReceiverWhenClosed() {
		Robolectric.buildActivity(ApplyPayFinishActivity.class).setup().destroy();
		// Destroying the pick-up page must unregister its receiver for the position action.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.example.goldenshield.position")));
	}

	@Test
	public void phoneCodePaymentAndPickUpRejectWrongCodesMissingChoicesAndEmptyFields() throws Exception {
		Activity pay = payStep(codeStep(), true);
		next(pay, "请选择");
		click(pay, R.id.checkBox1);
		click(pay, R.id.checkBox2);
		// Checking checkBox2 unchecks checkBox1, so only one payment choice holds at a time.
		assertFalse(((CheckBox) pay.findViewById(R.id.checkBox1)).isChecked());
		// Without the agreement, the page still asks for a choice.
		next(pay, "请选择");
		click(pay, R.id.cb_agree);
		click(pay, R.id.btn_next);
		next(Host.next(pay), "必填内容不能为空");
	}

	@Test
	public void agreementsShowTheTextOfTheirCaller() throws Exception {
		main = Host.start();
		click(main, R.id.rb_mine);
		click(main, R.id.ll_user_info);
		Activity login = Host.next(main);
		click(login, R.id.tv_register);
		Activity register = Host.next(login);
		click(register, R.id.tv_deal);
		assertEquals("用户注册协议", text(Host.next(register), R.id.tv_title));
		// The register page shows the agreement name in book-title marks.
		assertEquals("《用户注册协议》", text(register, R.id.tv_deal));
		main = user();
		click(main, R.id.rb_home);
		click(main, R.id.refuel);
		Activity refuel = Host.next(main);
		click(refuel, R.id.ll_refuel);
		Activity card = Host.next(refuel);
		click(card, R.id.text_deal);
		Activity deal = Host.next(card);
		assertEquals("加油卡申请协议", text(deal, R.id.tv_title));
		assertTrue(text(deal, R.id.tv_deal_content).contains("加油卡仅限申请人本人"));
	}

	// ---- the steps, as the user goes

	private Activity carousel(int page) {
		click(main, R.id.rb_home);
		FlashView flash = (FlashView) main.findViewById(R.id.flash_view);
		// Waits until FlashView's private pages list holds three views, since they load
		// asynchronously.
		Host.until(() -> pages(flash).size() == 3);
		pages(flash).get(page).performClick();
		return Host.next(main);
	}

	private Activity mine(int row) {
		click(main, R.id.rb_mine);
		ListView rows = (ListView) main.findViewById(R.id.lv_mine);
		// Clicks the row's visible child, so the row must be on screen.
		rows.performItemClick(rows.getChildAt(row), row, row);
		return Host.next(main);
	}

	private Activity vehicleStep() throws Exception {
		if (main == null) {
			main = user();
		}
		Activity flow = carousel(0);
		click(flow, R.id.btn_apply);
		return Host.next(flow);
	}

	private static void fillVehicle(Activity a, String plate, boolean photos) {
		AutoCompleteTextView color = (AutoCompleteTextView) a.findViewById(R.id.spinner_color);
		// The colour list loads asynchronously; picking before it exists would fail.
		Host.until(() -> color.getAdapter() != null);
		pick(a, R.id.spinner_auto, 1);
		pick(a, R.id.spinner_color, 1);
		type(a, R.id.et_auto_number, plate);
		type(a, R.id.et_auto_identification_number, "LFV2A21K");
		click(a, R.id.tv_year);
		// Year item 2 and month item 9; the month shows as "10".
		item(ShadowDialog.getLatestDialog(), 2);
		click(a, R.id.tv_month);
		item(ShadowDialog.getLatestDialog(), 9);
		if (photos) {
			photo(a, R.id.iv_auto_card_front, true);
			photo(a, R.id.iv_auto_card_opposite, false);
		}
	}

	private static Activity submitVehicle(Activity a) {
		// The plate expected in the preferences is province plus number, e.g. "京" plus "K12345"
		// gives "京K12345".
		String plate = text(a, R.id.tv_auto_province) + text(a, R.id.et_auto_number);
		click(a, R.id.btn_next);
		// The plate appears in "card_id" only after the submission succeeds, which marks the step
		// as done.
		Host.until(() -> plate.equals(a.getSharedPreferences("card_id", 0).getString("autoNum", "")));
		return Host.next(a);
	}

	private Activity personalStep() throws Exception {
		Activity a = vehicleStep();
		fillVehicle(a, plate(), true);
		return submitVehicle(a);
	}

	private static void fillPersonal(Activity a, String id, String phone, boolean photos) {
		type(a, R.id.et_true_name, "王强");
		type(a, R.id.et_true_card, id);
		type(a, R.id.et_true_phone, phone);
		click(a, R.id.btn_position);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) ((ViewGroup) find(wheel.getWindow().getDecorView(), WheelView.class).getParent()).getChildAt(1)).setCurrentItem(2);
		ok(wheel);
		type(a, R.id.et_detail_address, "香港中路1号");
		// Takes the three ID photos by camera, one per image view in order.
		for (int i = 0; photos && i < 3; i++) {
			photo(a, new int[] { R.id.iv_camera_update, R.id.iv_camera_update2, R.id.iv_camera_update3 }[i], true);
		}
	}

	private Activity bankStep() throws Exception {
		Activity a = personalStep();
		fillPersonal(a, "370602199001011239", PHONE, true);
		click(a, R.id.btn_next);
		// The name is saved once the personal page succeeds, so the test waits for it before
		// taking the next activity.
		Host.until(() -> "王强".equals(a.getSharedPreferences("card_id", 0).getString("username", "")));
		return Host.next(a);
	}

	/** Picks the first bank and the card type (0 credit, 1 debit) and goes on to its page. */
	private static Activity bank(Activity a, int cardType) {
		AutoCompleteTextView types = (AutoCompleteTextView) a.findViewById(R.id.spinner_card_type);
		// The card type list is ready once it holds its two entries: 0 credit, 1 debit.
		Host.until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		pick(a, R.id.spinner_bank_type, 0);
		pick(a, R.id.spinner_card_type, cardType);
		type(a, R.id.et_card_num, CARD);
		click(a, R.id.btn_next);
		return Host.next(a);
	}

	private static Activity submitCard(Activity a) {
		// The card page needs cb_true checked before it accepts the submission.
		click(a, R.id.cb_true);
		next(a, "上传成功");
		return Host.next(a);
	}

	private Activity codeStep() throws Exception {
		Activity a = bank(bankStep(), 1);
		type(a, R.id.et_phone_num, PHONE);
		photo(a, R.id.iv_bank_camera, true);
		return submitCard(a);
	}

	/** Sends the code, enters it (after a wrong one, when asked) and goes on to the payment page. */
	private static Activity payStep(Activity a, boolean wrongFirst) {
		click(a, R.id.btn_send_code);
		// The received code is kept in the activity's private verificationCode field; waiting for
		// it means the code reply has arrived.
		Host.until(() -> field(a, "verificationCode") != null);
		if (wrongFirst) {
			// "12345" is typed as a code expected to differ from the one received.
			type(a, R.id.et_code, "12345");
			next(a, "验证码错误");
		}
		type(a, R.id.et_code, (String) field(a, "verificationCode"));
		click(a, R.id.btn_next);
		return Host.next(a);
	}

	// ---- what the user does

	/** A new user (registered on the server directly), logged in through the app, its vehicle types and check token received. */
	private static MainActivity user() throws Exception {
		String phone = newUser("pass66");
		MainActivity main = Host.login(phone, "pass66");
		// Waits until the check token is stored and the vehicle types broadcast was sent, both
		// needed by the vehicle page.
		Host.until(() -> main.getSharedPreferences(Constants.SHILED, 0).contains("check")
				&& shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
						.anyMatch(i -> "com.example.goldenshield.auto".equals(i.getAction())));
		return main;
	}

	private static String plate() {
		// Gives "K" and a five-digit number from 10000 to 99999, e.g. nextInt 2345 gives "K12345",
		// so runs rarely reuse a plate.
		return "K" + (10000 + new Random().nextInt(90000));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Presses the page's next button and waits for the message it shows. */
	private static void next(Activity a, String toast) {
		// Counting toasts first keeps an earlier identical toast from passing the wait.
		int shown = ShadowToast.shownToastCount();
		click(a, R.id.btn_next);
		Host.until(() -> ShadowToast.shownToastCount() > shown && toast.equals(Host.toast()));
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String dialogText() {
		Host.pass(0);
		// Collects every text in the latest dialog.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static void pick(Activity a, int id, int position) {
		click(a, id);
		item(popup(), position);
	}

	private static View popup() {
		Host.pass(0);
		// Choice lists and the photo menu open as popup windows; this returns the latest one's
		// content.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void item(Dialog d, int position) {
		Host.pass(0);
		item(d.getWindow().getDecorView(), position);
	}

	private static void item(View root, int position) {
		ListView lv = find(root, ListView.class);
		// getView builds a fresh row, so positions outside the visible part of the list also work.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Presses "确定" of a wheel dialog (its second child). */
	private static void ok(Dialog d) {
		((ViewGroup) find(d.getWindow().getDecorView(), WheelView.class).getParent().getParent()).getChildAt(1).performClick();
		// Lets the dialog's click take effect before the caller reads the page.
		Host.pass(0);
	}

	private static void photo(Activity a, int id, boolean camera) {
		photo(a, id, camera, true);
	}

	/**
	 * Sets an image view's photo from the camera or the gallery (outside the card pages a first tap shows a sample);
	 * without path, the gallery's provider has no _data column.
	 */
	private static void photo(Activity a, int id, boolean camera, boolean path) {
		// Outside the bank card page, the first tap shows a sample and the second opens the photo
		// menu.
		if (id != R.id.iv_bank_camera) {
			click(a, id);
		}
		click(a, id);
		popup().findViewById(camera ? R.id.item_popupwindows_camera : R.id.item_popupwindows_Photo).performClick();
		// Takes the intent the page started for a result, and removes it from the started list as
		// well.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		Intent result = new Intent();
		if (camera) {
			// A camera result carries a 120 by 90 bitmap in the "data" extra.
			result.putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
		} else {
			// A gallery result points at a content URI per view id, which serves a 60 by 40 PNG.
			Uri uri = Uri.parse("content://gallery/images/" + id);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
			shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
				@Override
				public boolean moveToFirst() {
					return true;
				}

				@Override
				public int getColumnIndex(String column) {
					// With path, the column is found at 0; without it, -1 reports the column as
					// absent.
					return path ? 0 : -1;
				}

				@Override
				public String getString(int column) {
					return new String[] { "/sdcard/DCIM/card.png" }[column];
				}

				@Override
				public void close() {
				}
			});
			result.setData(uri);
		}
		// Hands the result to the page as if the camera or gallery had returned it.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	private static String texts(View v) {
		// Walks the view tree depth first, adding each TextView's text and a newline, so labels
		// and values can be matched as parts of one string.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static List<View> pages(FlashView flash) {
		return (List<View>) field(flash, "pages");
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField finds only fields of the object's own class, not inherited ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test instead of throwing a checked exception.
			throw new AssertionError(e);
		}
	}
}
